/*
 * Holds a final title and subtitle, which getName and getPicUri return. The ListRow methods return
 * fixed values: view type 1, layout id 11, span 0 and a null badge.
 */
package app.fakecall;

public class ChatUser implements ListRow {
	public final String title;
	public final String subtitle;

	public ChatUser(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return 11;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

	public String getName() {
		return title;
	}

	public String getPicUri() {
		return subtitle;
	}

    @Override
    public String getBadge() {
        return null;
    }

}
