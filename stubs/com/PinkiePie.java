// Stand-in for PinkiePie (not served): the call that stands where an ad was loaded or shown; no ad is loaded or shown here.
package com;

public class PinkiePie {
    public static void DianePie() {
    }
}
