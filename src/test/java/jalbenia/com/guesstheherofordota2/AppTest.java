package jalbenia.com.guesstheherofordota2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jalbenia.com.guesstheherofordota2.data.Adaptador;
import jalbenia.com.guesstheherofordota2.gui.ini;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Starts the app as its users do and drives its screens; the job tests build on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void recordSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    SharedPreferences session() {
        return app.getSharedPreferences("Session", Context.MODE_PRIVATE);
    }

    void set(String key, String value) {
        session().edit().putString(key, value).commit();
    }

    String get(String key) {
        return session().getString(key, "");
    }

    /** The launcher activity of the manifest, started by the host. */
    ini launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (ini) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first start: the app is launched and the name question answered. */
    ini start(String name) throws Exception {
        ini screen = launch();
        AlertDialog dialog = shownDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return screen;
    }

    /** The alert dialog on screen, or null. */
    static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button and starts the activity it asks for, as the host would. */
    <T extends Activity> T open(Activity from, View button, Class<T> type) {
        button.performClick();
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Leaves a child screen with its Back button and hands its result to the start screen. */
    void back(ini screen, Activity child) {
        button(child, R.string.btn_back).performClick();
        shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    static Button button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(
                found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean played(String raw) {
        int id = app.getResources().getIdentifier(raw, "raw", app.getPackageName());
        return id != 0 && played.contains(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id));
    }

    /** Reads the database through the app's own data layer. */
    <T> T data(Function<Adaptador, T> read) {
        Adaptador db = new Adaptador(app).open();
        try {
            return read.apply(db);
        } finally {
            db.close();
        }
    }

    /** The heroes of the first mode still to play, in the order the session picked. */
    List<String> heroesLeft() {
        return data(db -> names(db.getHeroData(get("random"))));
    }

    /** The hero names of a cursor that stands on its first row. */
    static List<String> names(Cursor rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++, rows.moveToNext()) {
            names.add(rows.getString(1));
        }
        return names;
    }

    /** The name of the hero's raw sound. */
    String sound(String hero) {
        return data(db -> db.getHeroDataHMO(hero).getString(8));
    }

    /** Heroes left in the first and in the second mode. */
    int[] unsolved() {
        return data(db -> new int[]{db.getTotalHeroes1().getInt(0), db.getTotalHeroes1HM().getInt(0)});
    }

    /** Solves the named heroes in both modes. */
    void solve(List<String> names) {
        data(db -> {
            for (String name : names) {
                db.updateHero(name);
                db.updateHeroHM(name);
            }
            return null;
        });
    }
}
