package evdenix;

import javax.microedition.lcdui.Image;

// class CachedImage
//
// This class represents an cached image
//
final public class CachedImage {
    // Constructors
    public CachedImage(int iId) {
        image = null;
        imageId = iId;
    }

    /**
     * The image is decoded lazily from its stored bytes. After an out-of-memory error it asks for
     * 128 KB to be freed and returns null; the next call tries again.
     */
    public final Image getImage() {
        // Load image from stored data
        if (image == null && imageData != null) {
            // Try to load image
            try {
                image = Image.createImage(imageData, 0, imageData.length);
            } catch (OutOfMemoryError ex) {
                // Try to free some memory using application wide shared methods
                EvdeNix.instance().collectMemory(128 * 1024);
                // Try to pass thru
            } catch (Exception ex) {
                // For some reason image is not loaded
            }
        }

        return image;
    }

    public final void releaseImage() {
        // Only the decoded image is dropped; the bytes stay for a later getImage.
        image = null; 
    }

    public final int getId() { return imageId; }
    public final void   setData(byte[] iData, boolean isJPEG) {
        imageData = iData;
    }

    // Public data
    public short flags;

    // Data description
    private int          imageId;
    private byte[]       imageData;
    private Image        image;
}
