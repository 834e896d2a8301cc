/*
 * Checks two things about DalroVioConfig under Robolectric: init and app data round-trip through
 * its storage, with an empty init string still counting as empty, and tasks posted to
 * MainHandler's handler and to the config's handler both run on the main looper.
 */
package app.dalrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DalroVioConfigTest {

    @Test
    public void savesAndReadsInitAndAppData() {
        DalroVioConfig config = DalroVioConfig.getInstance();
        config.application = RuntimeEnvironment.getApplication();
        assertTrue(config.isInitDataEmpty());
        // Saving an empty string leaves isInitDataEmpty true, so emptiness is judged by the
        // content and not by whether a save happened.
        config.saveInitData("");
        assertTrue(config.isInitDataEmpty());

        config.saveInitData("{\"id\":1}");
        config.setAppData("channel=store");

        assertFalse(config.isInitDataEmpty());
        assertEquals("channel=store", config.getAppData());
    }

    @Test
    public void handlersRunPostedTasksOnTheMainLooper() {
        List<Looper> ranOn = new ArrayList<>();
        MainHandler.getHandler().post(() -> ranOn.add(Looper.myLooper()));
        DalroVioConfig.getInstance().handler.post(() -> ranOn.add(Looper.myLooper()));

        // Posted tasks wait on the main looper until this idle call runs them in posting order, so
        // the list is checked only after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ranOn.size());
        assertEquals(Looper.getMainLooper(), ranOn.get(0));
        assertEquals(Looper.getMainLooper(), ranOn.get(1));
    }
}
