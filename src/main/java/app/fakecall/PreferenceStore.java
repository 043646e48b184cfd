package app.fakecall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings in the private "MyPref" file.
 */
public class PreferenceStore  {

    public final SharedPreferences sharedPreferences;

    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {

        this.sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // A single editor is reused for every write from this instance.
        this.editor = sharedPreferences.edit();
    }

    // Retrieve a string value, requires a key and returns the stored value or a default value
    public String getString(String key) {
        // Default value is "False" if the key does not exist
        return sharedPreferences.getString(key, "False");
    }

    // Store a string value, requires a key and the value to store
    public void putString(String key, String value) {
        editor.putString(key, value);
        // apply writes to disk asynchronously, so a read right after a put sees the new value in
        // memory.
        editor.apply();
    }
}
