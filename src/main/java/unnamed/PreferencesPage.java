/*
 * Radio-style list built fresh from Settings; the row index picks the setting, one past the
 * engines meaning landscape.
 */
package unnamed;

import evdenix.EvdeNix;
import evdenix.Settings;

/**
 * The search engine, one of Settings' list, and landscape on or off; FIRE on a row chooses.
 */
public final class PreferencesPage extends ListPage implements ControlListener {
	public PreferencesPage(short x, short y, short w, short h) {
		super(x, y, w, h, "НАСТРОЙКИ");
	}

	public byte getPageId() {
		return 5;
	}

	public void buildContent() {
		clearContent();
		Settings settings = EvdeNix.instance().m_settings;
		String[] names = settings.searchEngineNames;
		// Runs one past the last engine to add the landscape row; with 3 engines, rows 0 to 2 are
		// engines and row 3 landscape.
		for (int i = 0; i <= names.length; i++) {
			boolean on = i < names.length ? settings.searchEngine == i : settings.landscape;
			String text = i < names.length ? names[i] : "Альбомный режим";
			LinkRow row = new LinkRow(document, 10, nextY, 0, 0, (on ? "(*) " : "( ) ") + text,
					null, null, i);
			row.setListener(this);
			content.add(row);
			nextY += rowHeight;
		}
		finishContent();
	}

	public void onAction(FormControl row) {
		Settings settings = EvdeNix.instance().m_settings;
		int i = ((RowItem) row).index;
		if (i < settings.searchEngineNames.length) {
			settings.searchEngine = i;
			buildContent();
		} else {
			settings.landscape = !settings.landscape;
			// A landscape change goes through sizeChanged with the current size rather than
			// rebuilding rows here.
			pageManager.sizeChanged(pageManager.getWidth(), pageManager.getHeight());
		}
	}

	public void onEvent(byte event) {
	}
}
