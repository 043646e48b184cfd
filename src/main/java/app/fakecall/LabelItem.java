package app.fakecall;

public class LabelItem implements ChatKind{
	public String label;

    public LabelItem(String label) {
        this.label = label;
    }
    
    @Override
    public int getKind() {
        // Kind 5, distinct from TextItem2's 6. The label may be null.
        return 5;
    }
}
