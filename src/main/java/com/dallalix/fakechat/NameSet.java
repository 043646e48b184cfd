/*
 * Lets the user enter a contact name, choose an activity status and pick a color swatch, then
 * returns them to the caller with result code 5. onCreate sets the default status and prefills the
 * name from the "EnterName" extra. The radio and swatch click handlers update activeStatus and
 * selectedColor, which SaveBtn reads when building the result.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

public class NameSet extends androidx.appcompat.app.AppCompatActivity {

    EditText nameInput, activeAgoInput;
    String activeStatus = "";
    ImageView selectedSwatch = null;
    /**
     * Resource entry name of the chosen swatch view. "c0" is returned if no swatch is tapped.
     */
    String selectedColor = "c0";

    public void SaveBtn(View view) {

        Intent setMyData = new Intent();

        // An empty name blocks saving and shows a toast, and the activity stays open.
        if(!nameInput.getText().toString().isEmpty()) {

            // When the status is "Active now", that literal is sent. Otherwise the current text of
            // the status field is sent, so edits the user made to it are kept.
            setMyData.putExtra("Activeago", activeStatus.equals("Active now")? activeStatus:activeAgoInput.getText().toString());
            setMyData.putExtra("GetName", nameInput.getText().toString());
            setMyData.putExtra("selectedClr", selectedColor);

            setResult(5,setMyData);
            finish();

        }else{
            Toast.makeText(this, "Please enter a name.", Toast.LENGTH_SHORT).show();
        }

    }


    public void colorSelector(View view) {

        ImageView selectView = (ImageView) view;
        selectView.setImageResource(R.drawable.tick);
        // Clears the tick from the previously chosen swatch, except when the same swatch is tapped
        // again, so only one tick shows at a time.
        if(selectedSwatch!=null && selectedSwatch!=view){
            selectedSwatch.setImageDrawable(null);
        }

       selectedSwatch = selectView;
        // The swatch view's id entry name becomes the color key, so swatch ids in the layout
        // double as color names.
        selectedColor = getResources().getResourceEntryName(view.getId());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_set);

        // Matches the value SaveBtn treats specially, so saving without touching the radios sends
        // "Active now".
        activeStatus = "Active now";

        nameInput = findViewById(R.id.enterName);
        activeAgoInput = findViewById(R.id.activeText);

        if(getIntent().getExtras()!=null){

            String name = getIntent().getStringExtra("EnterName");

            nameInput.setText(name);
        }


    }

    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        
        switch(view.getId()) {
            case R.id.RbActive:
                if (checked)
                    activeAgoInput.setText(getString(R.string.active_now));
                activeStatus = "Active now";
                    break;
            case R.id.RbActiveAgo:
                if (checked)
                    activeAgoInput.setText(getString(R.string.active_2_hours_ago));
                    activeStatus = getString(R.string.active_2_hours_ago);
                    break;
        }
    }
}
