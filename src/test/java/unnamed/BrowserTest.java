/*
 * Drives the MIDlet through its screens as one scenario whose tests depend on the pages, history,
 * bookmarks, subscriptions and settings left by earlier ones, so method names carry letter
 * prefixes and name order is fixed. start runs the stub server on a free loopback port, makes it
 * the JVM's HTTP proxy and boots the MIDlet headless. Each test then acts only by feeding key
 * codes to the single BrowserCanvas or sending commands, and reads results from the current Page,
 * the page view's node tree or the Display. Loads and screen changes are asynchronous, so the
 * helpers poll with short sleeps.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

import evdenix.*;

/**
 * The browser's jobs, in the order a user meets them, through the MIDlet started headless in
 * MicroEmulator with stubs/PageServer.java as its HTTP proxy.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {
	static final String START = "http://start.example/", SECOND = START + "second.html";
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static Process stub;
	/**
	 * The stub's standard output: its first line must be "ready", and later lines report recorded
	 * subscriptions, read in test m.
	 */
	static BufferedReader stubOut;
	static BrowserCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; it is closed at once so the stub can bind the
		// same number.
		ServerSocket free = new ServerSocket(0);
		String port = "" + free.getLocalPort();
		free.close();
		// Launches the stub as a single-file source program with the tests' own JVM, so the
		// working directory must be the project folder.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/PageServer.java", port).start();
		stubOut = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		// Blocks until the stub is listening, so the MIDlet's first request doesn't reach a closed
		// port.
		assertEquals("ready", stubOut.readLine());
		// Set before the MIDlet starts so its http connections go to the stub, which reads the
		// full URL from the request line.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		Headless.main(new String[] { "--appclassloader", "system", "evdenix.EvdeNix" });
		// The canvas singleton is fetched only after the MIDlet has started.
		canvas = BrowserCanvas.getInstance();
	}

	@AfterClass
	public static void stop() {
		// Only the stub is ended; the MIDlet runs inside this JVM.
		stub.destroy();
	}

	static void keys(int[] codes) {
		// Each code goes straight to keyPressed on the test thread, in order, with no key release.
		for (int i = 0; i < codes.length; i++) {
			canvas.keyPressed(codes[i]);
		}
	}

	/** Opens the main (or page) menu and chooses the item at each index of path. */
	static void menu(int[] path) {
		// Each index becomes that many DOWN presses then FIRE, so {3, 0} means three DOWNs and
		// FIRE in the main menu, then FIRE on the submenu's first item.
		canvas.keyPressed(LEFT_SOFT);
		for (int i = 0; i < path.length; i++) {
			for (int j = 0; j < path[i]; j++) {
				canvas.keyPressed(DOWN);
			}
			canvas.keyPressed(FIRE);
		}
	}

	static Page page() {
		return canvas.getCurrentPage();
	}

	static BrowserPageView view() {
		return (BrowserPageView) EvdeNix.instance().m_pageView;
	}

	static void waitLoaded(String url) throws InterruptedException {
		// Polls every 50 ms for up to 100 rounds, about five seconds, until the view holds url and
		// progress is -1; on timeout the asserts below fail showing the address actually loaded.
		for (int i = 0; i < 100 && !(url.equals(view().document.url) && view().progress == -1); i++) {
			Thread.sleep(50);
		}
		assertEquals(url, view().document.url);
		// A finished load must also have made the page view the current page.
		assertSame(view(), page());
	}

	static void load(String url) throws InterruptedException {
		new PageLoader().load(url, null);
		waitLoaded(url);
	}

	/**
	 * The screen shown() returned last, so a later call waits past it instead of returning a
	 * screen still on display.
	 */
	static Object shown;

	/** The screen that took the display from the canvas, once it is there. */
	static Object shown() throws InterruptedException {
		Display display = Display.getDisplay(EvdeNix.instance());
		// Up to 40 rounds of 50 ms; on timeout it returns whatever is current, even the canvas,
		// and the caller's cast then fails.
		for (int i = 0; i < 40 && (display.getCurrent() == canvas || display.getCurrent() == shown); i++) {
			Thread.sleep(50);
		}
		return shown = display.getCurrent();
	}

	/** Types text in the input box on the display and presses OK. */
	static InputBox type(String text) throws InterruptedException {
		InputBox box = (InputBox) shown();
		box.setText(text);
		// A new Command object is passed, so this acts as OK only while InputBox tells commands
		// apart by type or label, not by identity.
		box.commandAction(new Command("OK", Command.OK, 1), box);
		return box;
	}

	/** The texts of the page, each followed by '|'. */
	static String screen(Page p) {
		StringBuffer b = new StringBuffer();
		walk(p.document, b, null);
		return b.toString();
	}

	/** Collects the texts under n into b, and returns the first visual node whose text starts with start. */
	static VisualNode walk(ContainerNode n, StringBuffer b, String start) {
		VisualNode found = null;
		// Pre-order and in child order, so texts come out in document order and a node's own text
		// comes before its children's.
		for (Node c = n.first; c != null; c = c.next) {
			String text = c instanceof FormControl ? ((FormControl) c).getText()
					: c instanceof Label ? ((Label) c).text : c instanceof TextNode ? ((TextNode) c).text : null;
			if (text != null) {
				b.append(text).append('|');
				if (found == null && start != null && text.startsWith(start)) {
					found = (VisualNode) c;
				}
			}
			// Every child is cast to ContainerNode and walked, so all nodes in a page are assumed
			// to extend it.
			VisualNode inner = walk((ContainerNode) c, b, start);
			// A match already found keeps priority over a later one, so the first in document
			// order is returned.
			found = found != null ? found : inner;
		}
		return found;
	}

	/** Puts the cursor on the node of the current page whose text starts with start. */
	static VisualNode pointAt(String start) {
		VisualNode n = walk(page().document, new StringBuffer(), start);
		assertNotNull(start, n);
		// Two pixels inside the left edge and halfway down: a node at x=10, y=40, height 12 puts
		// the cursor at (12, 46); followCursor then lets the page react as after a key move.
		canvas.getCursor().moveTo((short) (n.x + 2), (short) (n.y + n.height / 2));
		page().followCursor();
		return n;
	}

	@Test
	public void a_startShowsTheHomePage() {
		assertTrue(page() instanceof HomePage);
		String s = screen(page());
		// Title, search field, then the bookmarks and visited links, in that order.
		assertTrue(s, s.startsWith("MiniBrowser|Google поиск...|[Закладки]|[Посещённые страницы]|"));
		assertEquals("Меню", page().softKeys.labels[0]);
		assertEquals("Страница", page().softKeys.labels[2]);
		int y = canvas.getCursor().getY();
		keys(new int[] { DOWN });
		// One DOWN moves the cursor 8 pixels here.
		assertEquals(y + 8, canvas.getCursor().getY());
		// The right soft key shows the page view; pressed there it returns home.
		keys(new int[] { RIGHT_SOFT });
		assertSame("Страница", view(), page());
		keys(new int[] { RIGHT_SOFT });
		assertTrue("Назад", page() instanceof HomePage);
	}

	@Test
	public void b_menuOpensSubmenusSkipsDisabledItemsAndCloses() {
		// The second main menu item opens a submenu, and the menus stay open.
		menu(new int[] { 1 });
		assertTrue("Вид opened, the menus stay", Menu.isOpen());
		// FIRE on an item that is off leaves the menu open and the page unchanged.
		keys(new int[] { FIRE });
		assertTrue("Стартовая страница is off on the home page", Menu.isOpen() && page() instanceof HomePage);
		keys(new int[] { -3, DOWN, FIRE });
		assertTrue("История is off with one history entry", Menu.isOpen());
		keys(new int[] { DOWN, FIRE, FIRE });
		assertTrue("Перезагрузка is off away from the page view", Menu.isOpen());
		// The right soft key closes all open menus.
		keys(new int[] { RIGHT_SOFT });
		assertFalse(Menu.isOpen());
		// The second item of that submenu shows the bookmarks page and closes the menus.
		menu(new int[] { 1, 1 });
		assertFalse(Menu.isOpen());
		assertTrue(page() instanceof BookmarksPage);
		canvas.goBack(false);
	}

	@Test
	public void c_addressLoadsAndIsPrefilled() throws Exception {
		menu(new int[] { 0 });
		type("start.example");
		waitLoaded("http://start.example");
		menu(new int[] { 0 });
		InputBox box = (InputBox) shown();
		// The box reopens with the text last typed, not the loaded URL.
		assertEquals("start.example", box.getString());
		// Cancelled so the next test begins on the page view.
		box.commandAction(new Command("Отмена", Command.CANCEL, 1), box);
	}

	@Test
	public void d_pageViewShowsTextLinksImagesAndFollowsLinks() throws Exception {
		load(START);
		String s = screen(view());
		assertTrue(s, s.startsWith("Стартовая страница|"));
		// The first block is the document's second child; it must begin with an image followed by
		// two text lines.
		BlockNode first = (BlockNode) view().document.first.next;
		ImageElement image = (ImageElement) first.first;
		assertNotNull(image.cachedImage.getImage());
		TextNode line1 = (TextNode) image.next, line2 = (TextNode) line1.next;
		// Wrapping is checked by the second line sitting lower and the first ending within the
		// page width.
		assertTrue("wrapped", line2.y > line1.y && line1.x + line1.width <= view().getPageWidth());
		pointAt("Вторая страница");
		keys(new int[] { FIRE });
		waitLoaded(SECOND);
		// Forty DOWN presses must scroll the longer second page.
		for (int i = 0; i < 40; i++) {
			keys(new int[] { DOWN });
		}
		assertTrue(view().getScrollY() > 0);
		// A host with no folder in the stub gets its not-found page, whose title is the requested
		// URL.
		load("http://nowhere.example/");
		assertEquals("http://nowhere.example/", view().document.title);
	}

	@Test
	public void e_reloadKeepsTheHeldImages() throws Exception {
		load(START);
		Document before = view().document;
		// The first item of the fourth menu reloads, which must build a new Document.
		menu(new int[] { 3, 0 });
		waitLoaded(START);
		assertNotSame(before, view().document);
		ImageElement image = (ImageElement) view().document.first.next.getFirstChild();
		load(SECOND);
		// After the page is left and the cache entry released, the image's data must still be
		// held.
		image.cachedImage.releaseImage();
		assertNotNull("the image kept its data", image.cachedImage.getImage());
	}

	@Test
	public void f_historyBackForwardAndList() throws Exception {
		load(START);
		load(SECOND);
		for (int i = 0; i < 30; i++) {
			keys(new int[] { DOWN });
		}
		// The scroll offset is kept so going back and then forward can be checked to restore it.
		short scrolled = view().getScrollY();
		menu(new int[] { 2, 0 });
		assertEquals(START, view().document.url);
		menu(new int[] { 2, 1 });
		assertEquals(SECOND, view().document.url);
		assertEquals(scrolled, view().getScrollY());
		HistoryStack stack = EvdeNix.instance().m_historyStack;
		int size = stack.entries.size();
		// A Document made straight from the view carries no URL, so the stack must not grow.
		stack.push(new Document(view()), null);
		assertEquals("a page without an address is not recorded", size, stack.entries.size());
		// The third item of the history submenu lists entries; choosing one loads it in the page
		// view.
		menu(new int[] { 2, 2 });
		assertTrue(page() instanceof HistoryPage);
		pointAt("Стартовая страница");
		keys(new int[] { FIRE });
		assertSame(view(), page());
		assertEquals("Стартовая страница", view().document.title);
	}

	@Test
	public void g_visitedPagesAndRecentHostsOutlastTheRun() {
		// The fourth item of the second menu is the visited list, newest first: second page before
		// start page.
		menu(new int[] { 1, 3 });
		assertTrue(screen(page()).indexOf("Вторая страница|Стартовая страница|") != -1);
		menu(new int[] { 1, 0 });
		// The home page lists recent hosts under the visited link.
		assertTrue(screen(page()).indexOf("[Посещённые страницы]|start.example|nowhere.example|") != -1);
		// A fresh StoredList read from storage shows the last visit first, so it was saved and not
		// only held in memory.
		StoredList stored = new StoredList("история");
		stored.load();
		assertEquals(SECOND, ((StringPair) stored.items.elementAt(0)).value);
	}

	@Test
	public void h_homeSearchFieldLoadsTheEngine() throws Exception {
		pointAt("Google поиск");
		keys(new int[] { FIRE });
		type("tea shark");
		// Spaces in the typed words become '+' in the Google query.
		waitLoaded("http://www.google.com/search?q=tea+shark");
	}

	@Test
	public void i_searchMenuTakesWordsRoundTheCursor() throws Exception {
		load(SECOND);
		pointAt("Второй абзац");
		// Key '1' opens the page menu; its second item offers the words round the cursor as a
		// list.
		keys(new int[] { '1' });
		assertTrue(Menu.isOpen());
		keys(new int[] { DOWN, FIRE });
		List words = (List) shown();
		for (int i = 0; i < words.size(); i++) {
			assertTrue(words.getString(i).length() > 3);
			// Every word offered is longer than three characters; two are selected, one with its
			// comma kept.
			words.setSelectedIndex(i, words.getString(i).equals("Второй") || words.getString(i).equals("акул,"));
		}
		// The command goes to the menu bar with the list as source; the search URL joins the
		// selected words with '+'.
		canvas.menuBar.commandAction(new Command("Поиск", Command.BACK, 0), words);
		waitLoaded("http://en.wikipedia.org/wiki/?search=Второй+акул,");

		canvas.goBack(false);
		// With nothing to search, the same steps only show a dialog, which hides itself within 1.5
		// seconds.
		keys(new int[] { '1', FIRE });
		assertTrue("нет чего искать", canvas.getDialog().isShown());
		Thread.sleep(1500);
		assertFalse(canvas.getDialog().isShown());
	}

	@Test
	public void j_findMovesTheCursorToTheText() throws Exception {
		load(SECOND);
		menu(new int[] { 3, 1 });
		// Lowercase "пятый" must find the text starting "Пятый"; the cursor lands on that node's
		// vertical middle and the view scrolls down to it.
		type("пятый");
		VisualNode found = walk(view().document, new StringBuffer(), "Пятый");
		assertEquals(found.y + found.height / 2, canvas.getCursor().getY());
		assertTrue(view().getScrollY() > 0);
	}

	@Test
	public void k_addBookmarkFromAPage() throws Exception {
		load(START);
		// The third item of the fourth menu opens the bookmark editor with its save control
		// active.
		menu(new int[] { 3, 2 });
		assertTrue(page() instanceof BookmarkEditPage);
		assertEquals("Сохранить", page().activeControl.getText());
		keys(new int[] { FIRE });
		// Saving shows a dialog, and about 1.5 seconds later the page view is back.
		assertTrue(canvas.getDialog().isShown());
		Thread.sleep(1500);
		assertSame(view(), page());
		// The new bookmark is first among the top bookmarks, named by the page title.
		StringPair saved = (StringPair) EvdeNix.instance().getTopBookmarks().elementAt(0);
		assertEquals("Стартовая страница", saved.key);
		assertEquals(START, saved.value);
		menu(new int[] { 1, 0 });
		assertTrue(screen(page()).indexOf("[Закладки]|Стартовая страница|") != -1);
	}

	@Test
	public void l_bookmarksPageOpensAddsAndEdits() throws Exception {
		menu(new int[] { 1, 1 });
		pointAt("Стартовая страница");
		keys(new int[] { FIRE });
		waitLoaded(START);
		canvas.goBack(false);
		assertTrue(page() instanceof BookmarksPage);
		// The first menu item here opens the editor for a new bookmark, on its name field; the
		// right soft key leaves it without saving.
		menu(new int[] { 0 });
		assertEquals("название", page().activeControl.getText());
		keys(new int[] { RIGHT_SOFT });
		pointAt("Стартовая страница");
		// With the cursor on a bookmark, the second item opens it for editing.
		menu(new int[] { 1 });
		assertEquals("Стартовая страница", page().activeControl.getText());
		keys(new int[] { FIRE });
		type("Старт");
		pointAt("Сохранить");
		keys(new int[] { FIRE });
		Thread.sleep(1500);
		assertTrue(page() instanceof BookmarksPage);
		// Only the renamed bookmark follows the heading, so the edit replaced the entry rather
		// than adding one.
		assertEquals("Старт|", screen(page()).substring("ЗАКЛАДКИ|".length()));
	}

	@Test
	public void m_feedsSubscribeSyncOpenUnsubscribe() throws Exception {
		load(START);
		// The third item of the second menu lists the start page's RSS link among new channels.
		menu(new int[] { 1, 2 });
		pointAt("Новости");
		// '*' moves the channel under the subscriptions heading.
		keys(new int[] { '*' });
		String s = screen(page());
		assertTrue(s, s.endsWith("[Новые каналы]|[Подписка на каналы]|Новости|"));
		menu(new int[] { 1 });
		// The stub prints each subscription it records, so this line shows the sync request
		// reached it.
		assertEquals("subscribed http://start.example/news.rss", stubOut.readLine());
		pointAt("Новости");
		keys(new int[] { FIRE });
		// A subscribed feed opens through the feed server, with the feed's address appended.
		waitLoaded(FeedListPage.FEED_SERVER + START + "news.rss");
		menu(new int[] { 1, 2 });
		pointAt("Новости");
		// '*' on a subscribed channel moves it back among new channels; the press after that
		// toggles it once more, and the stored rss list must then hold its address first.
		keys(new int[] { '*' });
		s = screen(page());
		assertTrue(s, s.endsWith("[Новые каналы]|Новости|[Подписка на каналы]|"));
		pointAt("Новости");
		keys(new int[] { '*' });
		StoredList stored = new StoredList("rss");
		stored.load();
		assertEquals(START + "news.rss", ((StringPair) stored.items.elementAt(0)).value);
	}

	@Test
	public void n_pageInfoShowsTitleAndAddress() throws Exception {
		load(SECOND);
		menu(new int[] { 3, 3 });
		assertEquals("ИНФО О СТРАНИЦЕ|Заголовок:|Вторая страница|Адрес:|" + SECOND + "|", screen(page()));
	}

	@Test
	public void o_preferencesSearchEngineAndLandscapeOutlastTheRun() throws Exception {
		menu(new int[] { 3, 4 });
		pointAt("( ) Яндекс");
		keys(new int[] { FIRE });
		pointAt("( ) Альбомный");
		keys(new int[] { FIRE });
		// In landscape the content area is as wide as the canvas is high.
		assertEquals(canvas.getHeight(), canvas.getContentArea().width);
		short y = canvas.getCursor().getY();
		keys(new int[] { -3 });
		assertEquals("left turns to down", y + 8, canvas.getCursor().getY());
		// destroyApp stores the settings, and a new Settings reads them back.
		EvdeNix.instance().destroyApp(false);
		assertTrue(new Settings().landscape);
		pointAt("(*) Альбомный");
		keys(new int[] { FIRE });
		assertEquals(canvas.getWidth(), canvas.getContentArea().width);
		EvdeNix.instance().destroyApp(false);
		// Index 1 is the engine chosen above, Яндекс, as the home page then shows.
		assertEquals(1, new Settings().searchEngine);
		menu(new int[] { 1, 0 });
		assertTrue(screen(page()).startsWith("MiniBrowser|Яндекс поиск...|"));
	}

	@Test
	public void z_exitEndsTheMidlet() {
		// Set back only in memory, so reading 0 from a new Settings shows that exit, the fifth
		// main menu item, saved it.
		EvdeNix.instance().m_settings.searchEngine = 0;
		menu(new int[] { 4 });
		assertEquals("saved on exit", 0, new Settings().searchEngine);
	}
}
