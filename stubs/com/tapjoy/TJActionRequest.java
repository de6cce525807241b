// Stand-in for Tapjoy's TJActionRequest (not served): the purchase or reward request a placement hands its listener; none is made here.
package com.tapjoy;

public interface TJActionRequest {
}
