package jalbenia.com.guesstheherofordota2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as its users do, under Robolectric, and prints what the start screen shows:
 * {@code mvn -q test -Dtest=Launch}. The first run's name question is answered with the
 * {@code name} property, empty unless given ({@code -Dname=Ana}).
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        AlertDialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("[dialog] " + screen.getString(R.string.ale_wel_tit) + " "
                    + screen.getString(R.string.ale_wel_msg));
            ((EditText) shadowOf(dialog).getView()).setText(System.getProperty("name", ""));
            press(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("[" + view.getClass().getSimpleName() + " " + id + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println("[" + view.getClass().getSimpleName() + "]");
        }
    }
}
