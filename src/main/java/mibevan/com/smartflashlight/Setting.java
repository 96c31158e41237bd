/*
 * Activity that shows the settings screen by inflating the activity_setting layout, with no
 * behavior of its own.
 */
package mibevan.com.smartflashlight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Setting extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

}
