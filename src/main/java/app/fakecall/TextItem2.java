package app.fakecall;

public class TextItem2 implements ChatKind{
	public String text;

    public TextItem2(String label) {
        this.text = label;
    }
    
    @Override
    public int getKind() {
        // Kind 6. LabelItem uses 5, so the two types stay apart.
        return 6;
    }
}
