/*
 * Keeps the Uri, description and link of content from an input method behind one interface with
 * two implementations. On API 25 and later it wraps a platform InputContentInfo. Below that it
 * holds the three values directly. Every public method forwards to the chosen implementation.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    
    /**
     * Picked once in a constructor and never replaced, so every getter reads from the same
     * backend.
     */
    public final InputContentInfoImpl impl;
    
    public InputContentInfoCompat(Uri contentUri,
                                  ClipDescription description,
                                  Uri linkUri) {
        // The platform InputContentInfo class is used only from API 25, so older devices get the
        // plain value holder.
        if (Build.VERSION.SDK_INT >= 25) {
            this.impl = new InputContentInfoCompatApi25(contentUri, description, linkUri);
        } else {
            this.impl = new InputContentInfoCompatBase(contentUri, description, linkUri);
        }
    }
    
    /**
     * Lets wrap supply an implementation built around an existing platform object.
     */
    public InputContentInfoCompat(InputContentInfoImpl impl) {
        this.impl = impl;
    }
    
    public Uri getContentUri() {
        return this.impl.getContentUri();
    }
    
    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }
    
    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }
    
    public void requestPermission() {
        this.impl.requestPermission();
    }
    
    public Object getInputContentInfo() {
        return this.impl.getInputContentInfo();
    }
    
    /**
     * Turns a platform InputContentInfo back into this wrapper. It returns null for null input,
     * and below API 25 it returns null even for non-null input.
     */
    public static InputContentInfoCompat wrap(Object inputContentInfoObj) {
        if (inputContentInfoObj == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 25) {
            return null;
        }
        // The argument is cast to InputContentInfo, so any other type throws ClassCastException.
        return new InputContentInfoCompat(new InputContentInfoCompatApi25(inputContentInfoObj));
    }
    
    public interface InputContentInfoImpl {
        Uri getContentUri();
        ClipDescription getDescription();
        Uri getLinkUri();
        void requestPermission();
        Object getInputContentInfo();
    }
    
    /**
     * Returns the three constructor values unchanged, with no platform object behind them.
     */
    public static final class InputContentInfoCompatBase implements InputContentInfoImpl {
        
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;
        
        public InputContentInfoCompatBase(Uri contentUri, ClipDescription description,
                                   Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }
        
        @Override
        public Uri getContentUri() {
            return this.contentUri;
        }
        
        @Override
        public ClipDescription getDescription() {
            return this.description;
        }
        
        @Override
        public Uri getLinkUri() {
            return this.linkUri;
        }
        
        /**
         * Does nothing, because this backend has no platform object to ask for permission.
         */
        @Override
        
        public void requestPermission() {
        }
        
        
        /**
         * Returning null means wrap cannot be used on objects from this backend.
         */
        @Override
        public Object getInputContentInfo() {
            return null;
        }
    }
    
    /**
     * Forwards every getter and requestPermission to the held platform InputContentInfo.
     */
    public static final class InputContentInfoCompatApi25 implements InputContentInfoImpl {
        public final InputContentInfo inputContentInfo;
        
        public InputContentInfoCompatApi25(Uri contentUri, ClipDescription description,
                                    Uri linkUri) {
            inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
        }
        
        public InputContentInfoCompatApi25(Object inputContentInfo) {
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }
        
        @Override
        public Uri getContentUri() {
            return inputContentInfo.getContentUri();
        }
        
        @Override
        public ClipDescription getDescription() {
            return inputContentInfo.getDescription();
        }
        
        @Override
        public Uri getLinkUri() {
            return inputContentInfo.getLinkUri();
        }
        
        @Override
        public void requestPermission() {
            inputContentInfo.requestPermission();
        }
        
        
        @Override
        public Object getInputContentInfo() {
            // This is the same object that wrap accepts, so on API 25 and later
            // wrap(getInputContentInfo()) gives back an equivalent wrapper.
            return inputContentInfo;
        }
    }
}
