package evdenix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.BrowserPageView;

//
// class ImageCache
//
// This class handles cache of images used in application and assigns images to page
//
final public class ImageCache extends unnamed.Node {

    // Constructors
    public ImageCache() {
        images = new Vector(16, 4);
        setFlags(2);
    }


    // Loads image using imageId to imageElement
    public final void bindImage(unnamed.ImageElement imageElement) {
        int imageId = imageElement.getImageId();

        // A missing image is looked up in every history entry's cache so that one CachedImage
        // object is shared between pages.
        CachedImage cachedImage = findImage(imageId);

        // Create image item
        if (cachedImage == null) {
            // Image does not exists, try to locate image in history stack
            HistoryStack historyStack = EvdeNix.instance().m_historyStack;

            // Run thru the stack
            for (int progress = 0; progress < historyStack.entries.size();
                 progress++) {

                // Find image with image ID being the same
		HistoryEntry entry;
                CachedImage data;

                entry = (HistoryEntry)historyStack.entries.elementAt(progress);

                if (entry.document != null &&
                    (data = entry.document.getImageCache().findImage(imageId)) != null) {
                    cachedImage = data;
                    break;
                }
            }

            // We did not find a copy, just create new instance
            if (cachedImage == null) {
                // A new entry has no data until load or setData supplies it.
                cachedImage = new CachedImage(imageId);
            }
            // Add to list of images
            images.addElement(cachedImage);
        }

        // The element always ends up linked to an entry that this cache's list also holds.
        imageElement.cachedImage = cachedImage;
    }

    // Locate image data using image id
    public final CachedImage findImage(int imageId) {
        // Locate image with having the same imageID
        CachedImage cacheImage = null;

        // Scan images list
        for (Enumeration e = images.elements(); e.hasMoreElements();) {
            // Scan image and see if image ID field is the same
            cacheImage = (CachedImage)e.nextElement();

            // The first entry with a matching id wins, and null is returned when none matches.
            if (cacheImage.getId() == imageId)
                break;
            cacheImage = null; // Image does not exist yet
        }

        return cacheImage;
    }

    // Release image data for all images and lazy load if one of them is going
    // to be used
    public final void releaseImages() {
        CachedImage cacheImage = null;

        for (Enumeration e = images.elements(); e.hasMoreElements();) {
            cacheImage = (CachedImage)e.nextElement();
            cacheImage.releaseImage();
        }
    }

    // Load image record and try to associate it with cached image object
    public final void load(DataInputStream dis) throws IOException {
        // Read size of image data block
	int byteCount = dis.readInt();

        // Prepare data before doing load anything
        byte[] imageData        = null;
	CachedImage image          = null;

        // Load image data into cache
	int index = 0;
        int advance = 0;
        int currentPosition = 0;

	// Any failure ends the restore early, but the current page's layout is still refreshed
	// afterwards.
	try {
	    // The leading int counts bytes, not records. Each record is a 10-byte header (int id, int
	    // size, short flags) plus its data, so two 100-byte images give 220.
	    while (currentPosition < byteCount) {
                // Read header
                int imageId     = dis.readInt();
                int imageSize   = dis.readInt();
                short flags     = dis.readShort();

                // Locate images with image data with imageId
                currentPosition += 10;

                image = findImage(imageId);
                imageData = null;

                // Check if image exists and it has data to read
                if (image != null && imageSize > 0) {
                    // We have instance of document for this image
                    // and block has data for this, allocate memory
                    // for data and read document from file
                    index = 0;

                    // Flags are taken only for images this cache already knows.
                    image.flags = flags;

                    try {
                        imageData = new byte[imageSize]; // Try to read data
                    } catch (OutOfMemoryError ex) {
                        // Try to collect memory
                        EvdeNix.instance().collectMemory(imageSize);
                        // There is one retry after asking for imageSize bytes to be freed. A
                        // second failure reaches the outer catch.
                        imageData = new byte[imageSize]; // Read once again
                    }

                    // read may return fewer bytes, so this loops until the buffer is full or the
                    // stream ends.
                    do {
                        advance = dis.read(imageData, index, imageSize - index);
                        index += advance;

                    } while(advance != -1 && index < imageSize);

                } else {
                    // Skip image data since there is no place for it, but
                    // image ID was found
                    dis.skipBytes(imageSize);
                }

                // Skipped and read records both advance the byte count by their full size.
                currentPosition += imageSize;

                if (image != null) {
                    // Give part of work to progress bar
                    ((BrowserPageView)EvdeNix.instance().m_pageView).stepProgress();

                    // Each known image counts as one progress step. A record of size 0 keeps
                    // the data the image already has.
                    if (imageData != null)
                        image.setData(imageData, false);
                }
            }
        } catch (OutOfMemoryError ex) {
            // Free some memory
            EvdeNix.instance().collectMemory(2*1024*5);

        } catch (Exception ex) {
            // Pass thru for restore
        }

        // We are done with restore
	unnamed.BrowserCanvas.getInstance().getCurrentPage().refreshLayout();
    }

    // Saves image cache to output stream
    public final void save(DataOutputStream dos)  throws IOException {
        // Only the count and then each image id are written.
        int recordCount = images.size();

	// Save image cache
	dos.writeInt(recordCount);
	for (int i = 0; i < images.size(); i++) {
            CachedImage image = (CachedImage)images.elementAt(i);
            dos.writeInt(image.getId());
        }
    }
    // Data description
    private Vector        images;
}
