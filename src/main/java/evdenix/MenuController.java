package evdenix;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

import unnamed.BlockNode;
import unnamed.BookmarkEditPage;
import unnamed.BrowserCanvas;

//
// class MenuController
//
// This class is responsible for creating, displaying and handling events for application menu
//
final public class MenuController implements unnamed.MenuHandler, CommandListener, MenuListener, MenuBarListener {
    private Menu        mainMenu;
    private Menu        historyMenu;
    private Menu        pageMenu;
    private Menu        libraryMenu;
    private Menu        searchMenu;
    private Menu        currentMenu;
    private Menu        overrideMenu;
    private unnamed.MenuBar       menuBar;

    private String           searchUrlPrefix;
    private Vector           searchWords;
    private Command          searchCommand;
    private Command          cancelCommand;

    // Initialize controller and create menu bar
    public MenuController() {
        overrideMenu = null;
        currentMenu = null;
        menuBar = new unnamed.MenuBar(true);
        menuBar.setListener(this);
        // Action id 2 on the right-hand "Отмена" label is the one onMenuAction treats as closing
        // the menu.
        menuBar.setLabels("Меню", (byte)1, "",
                  (byte)-127, "Отмена", (byte)2);
    }

    // Handle screen resize
    public final void setSize(int width, int height) {
        menuBar.setSize(width, height);
        // Repositions whichever menu is in force, with the override taking precedence over the
        // main menu. positionMenu ignores null, so a resize before the first showMenu does nothing
        // to the menus.
        positionMenu((overrideMenu != null) ? overrideMenu : mainMenu);
    }

    // Show override menu to user and handle control to controller
    public final void setOverrideMenu(Menu menu) {
        // A non-null override hides and deactivates the main menu so that only the override
        // responds. Passing null only repositions the main menu; it does not make it visible
        // again.
        overrideMenu = menu;
        if (overrideMenu != null) {
            if (mainMenu != null) {
                mainMenu.setActive(false);
                mainMenu.setVisible(false);
            }
            positionMenu(overrideMenu);
        } else {
            positionMenu(mainMenu);
        }
    }

    // Create and show menu to user and handle control to controller
    public final boolean showMenu(boolean isSearch) {

        // Create general menu
        if (!isSearch) {

            // Initialize all menus for the controller
            if (mainMenu == null) {
                // Prepare main menu
                mainMenu = new Menu(this, null);
                MenuItem item;

                item = new MenuItem("Переход", this, mainMenu, 0);  // Go
                mainMenu.addItem(item);

                MenuItem viewItem = new MenuItem("Вид", this, mainMenu, 1);      // View
                mainMenu.addItem(viewItem);

                // History must stay at position 2, because updateItems disables item 2 of this
                // menu when the history holds at most one entry.
                MenuItem historyItem = new MenuItem("История", this, mainMenu, 2);  // History
                mainMenu.addItem(historyItem);

                MenuItem toolsItem = new MenuItem("Опции      ", this, mainMenu, 3);      // Tools
                mainMenu.addItem(toolsItem);

                item = new MenuItem("Выход",  this, mainMenu, 5);     // Exit
                mainMenu.addItem(item);

                // Prepare View submenu
                libraryMenu = new Menu(this, viewItem);

                // Item order must match the page types 0 to 3, because updateItems disables the
                // item whose index equals the current page type.
                item = new MenuItem("Стартовая страница", this, libraryMenu, 10); // Home Page
                libraryMenu.addItem(item);

                item = new MenuItem("Закладки", this, libraryMenu, 11);  // Bookmarks
                libraryMenu.addItem(item);

                item = new MenuItem("RSS", this, libraryMenu, 12);  // Feeds
                libraryMenu.addItem(item);

                item = new MenuItem("Посещенное", this, libraryMenu, 13);  // Visited
                libraryMenu.addItem(item);

                viewItem.setSubmenu(libraryMenu);

                // Prepare history submenu
                historyMenu = new Menu(this, historyItem);

                // updateItems addresses these by position: 0 is Back, 1 is Forward, 2 is the list.
                item = new MenuItem("Назад", this, historyMenu, 20);         // Back
                historyMenu.addItem(item);

                item = new MenuItem("Вперед", this, historyMenu, 21);    // Forward
                historyMenu.addItem(item);

                item = new MenuItem("Список", this, historyMenu, 22);    // Show List

                historyMenu.addItem(item);
                historyItem.setSubmenu(historyMenu);

                // Prepare tools submenu
                pageMenu = new Menu(this, toolsItem);

                // updateItems addresses this menu by position: 0 (Reload) and 2 (Add Bookmark) are
                // toggled there.
                item = new MenuItem("Перезагрузка", this, pageMenu, 30);   // Reload
                pageMenu.addItem(item);

                item = new MenuItem("Найти текст", this, pageMenu, 31);      // Find text

                pageMenu.addItem(item);

                item = new MenuItem("Добавить закладку", this, pageMenu, 32);// Add Bookmark
                pageMenu.addItem(item);

                item = new MenuItem("Инфо о странице", this, pageMenu, 33);       // Page Info
                pageMenu.addItem(item);

                item = new MenuItem("Настройки", this, pageMenu, 34); // Preferences
                pageMenu.addItem(item);

                toolsItem.setSubmenu(pageMenu);

                // The position is computed only when the menu is built; later changes go through
                // setSize and setOverrideMenu.
                positionMenu(mainMenu);
            }

            // A set override menu replaces the main menu every time the menu is opened.
            currentMenu = (overrideMenu != null) ? overrideMenu : mainMenu;

        } else {
            // Show search menu

            if (searchMenu == null) {
                searchMenu = new Menu(this, null);
                MenuItem item;

                // updateItems rewrites the text of item 0 with the configured engine name, so this
                // label is only the initial one. Ids 100 to 102 select the URL prefix in
                // handleCommand.
                item = new MenuItem("Google for...", this, searchMenu, 100);  // Google
                searchMenu.addItem(item);

                item = new MenuItem("Википедия...", this, searchMenu, 101);  // Wikipedia
                searchMenu.addItem(item);

                item = new MenuItem("Определение", this, searchMenu, 102);  // Dictionary
                searchMenu.addItem(item);

            }

            int x, y;
            int h;

            // Get pointer position relative to the current page
            unnamed.Page container = BrowserCanvas.getInstance().getCurrentPage();
            Cursor cursor = BrowserCanvas.getInstance().getCursor();

            // The pointer is in document coordinates, so the scroll offset is removed before
            // converting to screen units.
            x = container.toScreen(cursor.getX() - container.getScrollX());
            y = container.toScreen(cursor.getY() - container.getScrollY());

            //Calculate height of menu
            h = searchMenu.getHeight();

            // Position menu of search
            if (x > (container.getWidth() / 2)) x -= searchMenu.width;
            // Together with the x check above, this makes the menu open toward the screen centre:
            // left of the pointer in the right half, above it in the lower half.
            if (y > (container.getHeight() / 2)) y -= h;

            // Check if we are in landscape mode
            if (EvdeNix.instance().m_settings.landscape) {
                // Landscape rotates the coordinates: y takes x, and x becomes canvas width minus
                // old y minus menu height. For example, width 240, y 100 and h 60 give x 80.
                int tmp = y;
                y = x;
                x = BrowserCanvas.getInstance().getWidth() - tmp - h;
            }

            searchMenu.setPosition(x, y);
            currentMenu = searchMenu;
        }

        // An empty menu is not shown, and false tells the caller that no menu took over.
        if (currentMenu.getItemCount() > 0) {

            currentMenu.setActive(true);
            currentMenu.setVisible(true);
            BrowserCanvas.getInstance().repaint();

            return true;
        }

        return false; //We could not show menu
    }

    //
    // Handles key if menu is not empty
    //
    public final boolean handleKey(int keyCode) {
        //Check if we have a menu with items
        if (currentMenu == null || !currentMenu.isVisible())
            return false;

        // Handle key by menu bar
        if (menuBar.handleKey(keyCode))
            return true;

        //menu should handle key
        boolean result;
        // && binds tighter than ||, and handleKey always runs first. The menu closes when it
        // consumed SELECT, or on key '1' while the search menu is open, whatever result is.
        if ((result = currentMenu.handleKey(keyCode)) && keyCode == BrowserCanvas.KEY_SELECT ||
			(currentMenu == searchMenu && keyCode == Canvas.KEY_NUM1)) {
            hideMenu();
        }

        // Keys the menu did not consume cause no repaint and are reported back as unhandled.
        if (result)
            BrowserCanvas.getInstance().repaint();

        return result;
    }

    //
    // Paints menu if one exists
    //
    public final void paint(Graphics g) {

        // The menu bar is drawn only while a menu is visible.
        if (currentMenu == null || !currentMenu.isVisible())
            return;

        // Paint menu bar
        menuBar.paint(g);
        // Paint menu
        currentMenu.paint(g);
    }

    //
    // Update items in menu based on current state of application
    //
    public final void updateItems(Menu menu) {
        unnamed.Page page = BrowserCanvas.getInstance().getCurrentPage();

        // A page whose updateMenuItems returns true has set the items itself, and the controller's
        // rules below are skipped.
        if (page == null || page.updateMenuItems(menu))
            return; // Can not update menu items at the moment

        if (menu == mainMenu) {
            HistoryStack historyStack = EvdeNix.instance().m_historyStack;

            // History is disabled until there is more than one entry to choose from.
            menu.getItem(2).setDisabled(historyStack.entries.size() <= 1);
        } else
        if (menu == historyMenu) {
            HistoryStack historyStack = EvdeNix.instance().m_historyStack;

            menu.getItem(0).setDisabled(!historyStack.hasBack());
            menu.getItem(1).setDisabled(!historyStack.hasForward());
            menu.getItem(2).setDisabled(historyStack.entries.size() <= 1);
        } else
        if (menu == libraryMenu) {
            // The entry for the page type already on screen is disabled.
            menu.getItem(0).setDisabled(page.getPageId() == 0);
            menu.getItem(1).setDisabled(page.getPageId() == 1);
            menu.getItem(2).setDisabled(page.getPageId() == 2);
            menu.getItem(3).setDisabled(page.getPageId() == 3);
        } else
        if (menu == pageMenu) {
            // Check which tabs are available
            menu.getItem(2).setDisabled(page != EvdeNix.instance().m_pageView);
            // Reload needs the page view with a document that has at least one child.
            menu.getItem(0).setDisabled((page != EvdeNix.instance().m_pageView) ||
                        page.document == null ||
                        page.document.getFirstChild() == null);

        } else
        if (menu == searchMenu) {
            Settings settings = EvdeNix.instance().m_settings;

            // searchEngine indexes searchEngineNames, so it must be a valid index into that array.
            menu.getItem(0).text = settings.searchEngineNames[settings.searchEngine] + " для...";
        }
    }

    //
    // Executes command using controller
    //
    public final boolean handleCommand(int commandId) {
        unnamed.Page  page;
        EvdeNix       app;
        unnamed.PageLoader      loader;
        BrowserCanvas            container = BrowserCanvas.getInstance();

        app = EvdeNix.instance();

        // Check if control handles command
        page = container.getCurrentPage();
        // The current page gets the command first; if it handles the command, none of the cases
        // below run.
        if (page != null && page.handleAction(commandId))
            return true;

        // Page ids used with Pages.getPage here: 0 home, 1 bookmarks, 2 feeds, 3 visited, 5
        // preferences, 8 history, 9 page info.
        switch (commandId) {
            case 10:
                container.showPage(Pages.getPage((byte)0), true);

                break;
            case 0:

                InputBox goInput = new AddressInput();

                // Initialize address with current page
                if (page != null && page.document != null && page.document.url != null) {
                    // The address box is prefilled only when the page has a document with a URL.
                    goInput.setText(Pages.toDisplayUrl(page.document.url));
                }

                container.showInput(goInput);
                break;
            case 11:
                container.showPage(Pages.getPage((byte)1), true);
                break;
            case 13:
                container.showPage(Pages.getPage((byte)3), true);
                break;
            case 12:
                container.showPage(Pages.getPage((byte)2), true);
                break;
            // notifyDestroyed does not make the platform call destroyApp, so cleanup is triggered
            // explicitly before it.
            case 5: {
                // Close application
                app.destroyApp(false);
                app.notifyDestroyed();
                break;
            }
            case 31:
                // Input mode is switched on only after the find box is installed.
                container.showInput(new FindInput());
                container.setInputMode(true);
                break;

            case 32: { // Add Bookmark

                short w, h;

                w = (short)container.getContentArea().getWidth();
                h = (short)container.getContentArea().getHeight();

                // updateItems disables this item unless the current page is the page view.
                unnamed.Page pageView = container.getCurrentPage();
                BookmarkEditPage editPage = new BookmarkEditPage(null, (short)0, (short)0, w, h,
                        pageView.document.title,
                        pageView.document.url);
                editPage.prepare();
                container.showPage(editPage, true);

                break;
            }
            case 33: // Show Page info
                container.showPage(Pages.getPage((byte)9), true);
                break;

            case 34: // Show Preferences page
                container.showPage(Pages.getPage((byte)5), true);
                break;
            case 30:  // Reload page
                if (page != null && page.document != null && page.document.url != null) {
                    loader = new unnamed.PageLoader();
                    loader.load(page.document.url, null);
                }
                break;

            // Command 20 sets history mode 1, 21 sets mode 2, and 22 sets mode 3.
            case 20:
            case 21:
            case 22:

                //Handle task initiated by history menu commands
                unnamed.HistoryPage history = (unnamed.HistoryPage)Pages.getPage((byte)8);

                // Set stack operation code
                history.setMode((commandId == 20) ? (byte)1 :
                                     (commandId == 21) ? (byte)2 :
                                                         (byte)3);

                // Show stack page to user
                container.showPage(history, container.getCurrentPage() != app.m_pageView);

                break;
            case 100:
            case 101:
            case 102:

                // Search web for text

                // Get search URL template
                if (commandId == 100)
                    searchUrlPrefix = app.m_settings.searchEngineUrls[app.m_settings.searchEngine];
                    else
                if (commandId == 101)
                    searchUrlPrefix = "http://en.wikipedia.org/wiki/?search=";
                    else
                 searchUrlPrefix = "http://www.urbandictionary.com/define.php?term=";

                // The query is not sent here. commandAction appends the chosen words to
                // searchUrlPrefix once the word list is answered.
                buildSearchList();

                break;

            // No operation
            default:
                // Unknown ids are still reported as handled.
                return true;
        }
        return true;
    }

    //
    // Called by menu bar when state of menu bar is changed (menu shown/hidden)
    //
    public final void onStateChanged(unnamed.MenuBar menuBar, boolean isShown) {
    }

    //
    // Called by menu bar when menu bar action
    //
    public final void onMenuAction(byte actionId) {
        // Only the right-hand action closes the menu; the other ids are ignored here.
        if (actionId == 2) {
            hideMenu();
        }
    }

    // Top-level command handler
    public final void commandAction(Command cmd, Displayable screen) {

        // Check if command is "Search"
        if (cmd.getCommandType() != Command.OK && cmd.getCommandType() == Command.BACK) {

            // Build list of selected words
            boolean[] selected = new boolean[searchWords.size()];

            // Get list of selection flags
            List wordsList = (List)screen;
            // searchCommand is created with type BACK, so only Search reaches here. The flags
            // follow the order of searchWords.
            wordsList.getSelectedFlags(selected);

            // build search string
            String searchString = "";
            // With no word ticked, the method returns early and the word list stays on screen.
            for (int index = 0; index < searchWords.size(); index++) {
                if (selected[index]) {
                    // Words are joined with '+'. For example, "tea" and "shark" give "tea+shark"
                    // once the trailing '+' is cut.
                    searchString += searchWords.elementAt(index) + "+";
                }
            }

            // Check if we selected at least one word
            if (searchString.length() == 0) return;

            // Remove trailing separator
            searchString = searchString.substring(0, searchString.length() - 1);

            // construct search for selected words and append to URL
            String searchURL = searchUrlPrefix + searchString;

            //Load page
            unnamed.PageLoader loader = new unnamed.PageLoader();
            // Both Search and Cancel then fall through to showing the canvas again.
            loader.load(searchURL, null);
        }

        // Show Canvas
        Display.getDisplay(EvdeNix.instance()).setCurrent(BrowserCanvas.getInstance());
        BrowserCanvas.getInstance().repaint();
    }

    //
    // This method collects words from the area around the pointer
    // and displays a page for user to choose search terms for his search
    //
    private void buildSearchList() {

        // Set search words list to empty
        searchWords = null;

        //Calc search area rectangle
        Cursor cursor = BrowserCanvas.getInstance().getCursor();

        // Words are taken from a 120 by 120 square centred on the pointer. For example, a pointer
        // at (100,200) covers x 40..160 and y 140..260.
        int centerx = cursor.getX();
        int centery = cursor.getY();

        unnamed.Rect rect = new unnamed.Rect((short)(centerx - 60), (short)(centery - 60), (short)120, (short)120);

        //Move through page elements and collect words into global search list
        unnamed.Page page = BrowserCanvas.getInstance().getCurrentPage();

        // Only the page's document is scanned; without one, no words are collected.
        unnamed.ContainerNode doc = page.document;

        // Select all words from visible area and select only those that are longer than 3 symbols
        if (doc != null) {
            Vector list = new Vector(10);
            boolean found = false;

            // Run through document
            unnamed.Node scanner = doc.getFirstChild();

            // Only top-level children are visited. Nodes with flag 0x100 are treated as BlockNode,
            // and their children with flag 0x10 as TextNode.
            while (scanner != null) {
                // Collect all words from a block inside the search area
                if ((scanner.getFlags() & 0x100) == 0x100 &&
                    ((BlockNode)scanner).intersects(rect.x, rect.y, rect.width, rect.height)) {
                    found = true;

                    // Run thru all children and collect words
                    unnamed.Node wordScan = scanner.getFirstChild();

                    while (wordScan != null) {

                        // Collect words from element and add them to list of globals and locals
                        if (((wordScan.getFlags() & 0x10) == 0x10) &&
                            ((unnamed.VisualNode)wordScan).intersects(rect.x, rect.y, rect.width, rect.height)) {

                            String tmp = ((unnamed.TextNode)wordScan).text;

                            // Extract words from tmp text
                            int wordStart = 0;
                            int wordEnd;

                            // Text is split on single spaces, and only pieces longer than 3
                            // characters are kept. For example, "the tea shark swims" gives
                            // "shark" and "swims".
                            do  {
                                wordEnd = tmp.indexOf(' ', wordStart);

                                // When no space is left, the tail is added only if it is long
                                // enough. Otherwise wordEnd is -1 and the loop ends.
                                if (wordEnd == -1 && (tmp.length() - wordStart) > 3) {
                                    // Add the rest of the string if it is longer than 3 symbols
                                    list.addElement(tmp.substring(wordStart));
                                    break;
                                }

                                if (wordEnd - wordStart > 3) {
                                    // Add substring that is longer than 3 symbols
                                    list.addElement(tmp.substring(wordStart, wordEnd));
                                }

                                wordStart = wordEnd + 1;

                            }  while (wordEnd != -1);
                        }
                        // Next word element
                        wordScan = wordScan.getNext();
                    }
                } else {
                    // Scanning stops at the first block outside the square after a hit, so only
                    // one contiguous run of blocks is used.
                    if (found) {
                        // we collected words and now div moved out of visible area
                        // or our DIV was not the one we see
                        break;
                    }
                }

                // Try to locate div in next item
                scanner = scanner.getNext();
            }

            // Remove identical elements from list of local words
            for (int progress = 0; progress < list.size() - 1; progress++) {
                // Duplicates are removed by exact, case-sensitive match, and the first occurrence
                // is kept.
                for (int next = progress + 1; next < list.size(); next++) {
                    if (((String)list.elementAt(progress)).compareTo(
                            (String)list.elementAt(next))
                            == 0) {
                        list.removeElementAt(next);
                        // Stepping back rechecks the element that shifted into the removed slot.
                        next--;
                    }
                }
            }

            // Assign list to searchWords
            searchWords = list;

        }

        // Proceed only of search words list has at least one element
        if (searchWords == null || searchWords.isEmpty()) {
            // Get the placard
            Dialog placard = BrowserCanvas.getInstance().getDialog();
            // A short notice without listener or labels is shown when nothing was collected.
            placard.setListener(null);
            placard.setSoftKeys(null, (byte)-127, null, (byte)-127, null, (byte)-127);
            placard.setMessage("нет чего искать", null);
            placard.setTimeout((short)1000);
            placard.show(true, 0);

        } else {

            // Show list of words of user
            List wordsList = new List("Выбрать,что искать:", List.MULTIPLE);

            // Insert all search words
            for (int i = 0; i < searchWords.size(); i++)
                wordsList.append((String)searchWords.elementAt(i), null);

            // Add "Search" and "Cancel" commands to list
            searchCommand = new Command("Поиск", Command.BACK, 0);
            // The Search command uses type BACK, which is how commandAction tells it apart from
            // Cancel.
            cancelCommand = new Command("Отмена", Command.CANCEL, 0);

            wordsList.addCommand(searchCommand);
            wordsList.addCommand(cancelCommand);
            wordsList.setCommandListener(this);

            Display.getDisplay(EvdeNix.instance()).setCurrent(wordsList);
        }
    }

    //
    // Hides currently visible menu to user
    //
    private void hideMenu() {
        // A repeat call with no menu open does nothing.
        if (currentMenu == null)
            return;

        currentMenu.setVisible(false);
        currentMenu.setActive(false);
        // Clearing currentMenu makes handleKey and paint ignore input and drawing until the next
        // showMenu.
        currentMenu = null;

        BrowserCanvas.getInstance().repaint();
    }

    //
    // Moves menu to proper position on screen
    //
    private void positionMenu(Menu menu) {
        if (menu == null) return;

        Displayable screen = BrowserCanvas.getInstance();

        short cX = 0;
        short cY;

        short h = (short)menuBar.getHeight();

        if (EvdeNix.instance().m_settings.landscape) {
            // Landscape orientation
            cX += menuBar.getHeight();
            cY = 0;

        } else {
            // Portrait orientation: place menu just above the menu bar
            cY = (short)(screen.getHeight() - h - menu.getHeight() + 1);
        }
        // In portrait the menu sits just above the bar. For example, screen 320, bar 40 and menu
        // 100 give cY 181.
        menu.setPosition(cX, cY);
    }

}
