/*
 * One-shot Request for a page view load. load serialises the image list of the page left, shows
 * the view at progress 0 and starts the thread. run reads the answer, builds a Document and hands
 * it to the view and history, then ends progress at -1 whether or not reading failed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import evdenix.EvdeNix;
import evdenix.History;
import evdenix.HistoryStack;
import evdenix.StringPair;

/**
 * Loads a page from the page server into the page view. The request names the images that the
 * page being left holds; the answer is the title, the feeds, the items of the page up to kind
 * 0 (1 paragraph, 2 text, 3 link, 4 image) and then the image block.
 */
public final class PageLoader extends Request {
	private BrowserPageView view = (BrowserPageView) EvdeNix.instance().m_pageView;

	/** from is the page being left, the page view's when null. */
	public void load(String url, Document from) {
		if (from == null) {
			from = view.document;
		}
		byte[] held = null;
		// A page never loaded from the server has no url, so nothing is sent and the request goes
		// as a GET.
		if (from.url != null) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try {
				from.getImageCache().save(new DataOutputStream(data));
			} catch (IOException e) {
			}
			held = data.toByteArray();
		}
		view.progress = 0;
		view.pageManager.showPage(view, true);
		send(url, held);
	}

	public void run() {
		try {
			Document doc = read(open());
			// Skipped when any read fails.
			History.add(doc.title, doc.url);
		} catch (IOException e) {
		}
		close();
		view.progress = -1;
		view.refreshView();
	}

	private Document read(DataInputStream in) throws IOException {
		Document doc = new Document(view);
		doc.url = url;
		doc.title = in.readUTF();
		for (int n = in.readShort(); n > 0; n--) {
			if (doc.feeds == null) {
				doc.feeds = new FeedList();
			}
			doc.feeds.addElement(new StringPair(in.readUTF(), in.readUTF()));
		}
		BlockNode block = new BlockNode();
		// The first block always opens with the title in font 1.
		block.add(new TextNode(doc.title, 1));
		doc.add(block);
		for (byte kind = in.readByte(); kind != 0; kind = in.readByte()) {
			view.stepProgress();
			if (kind == 1) {
				block = new BlockNode();
				doc.add(block);
			} else if (kind == 2) {
				block.add(new TextNode(in.readUTF(), 0));
			} else if (kind == 3) {
				block.add(new LinkRow(doc, 0, 0, 0x0000cc, 0, in.readUTF(), in.readUTF(), null,
						History.nextId()));
			} else {
				// Any other nonzero kind reads as an image: id, width and height.
				ImageElement image = new ImageElement(in.readInt(), in.readShort(), in.readShort());
				doc.getImageCache().bindImage(image);
				block.add(image);
			}
		}

		// the scroll of the page left stays with its entry
		HistoryStack history = EvdeNix.instance().m_historyStack;
		if (history.index != -1) {
			history.move(0);
		}
		view.show(doc, 0, 0, false);
		// Image data follows the items in the stream, so the page is shown before its images
		// finish loading.
		doc.getImageCache().load(in);
		history.push(doc, null);
		return doc;
	}
}
