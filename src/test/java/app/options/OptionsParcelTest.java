/*
 * Checks that DelayOptions and RequestOptions come back unchanged after the trip a screen's
 * options take: put into an Intent extra, written to a Parcel and read back. Each test sets every
 * builder field to values that differ from one another, sends them through roundTrip and compares
 * each getter. DelayOptions is also sent with nothing set, to show that its nullable fields stay
 * null.
 */
package app.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.face.FlowStep;
import app.face.LivenessMode;
import app.face.Orientation;
import app.face.UploadMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen options travel in the launch Intent's "configuration" extra, as FaceSdkBase.launchCapture puts them. */
@RunWith(RobolectricTestRunner.class)
public class OptionsParcelTest {

  /**
   * Writes the whole Intent rather than the options alone. The options then go through the extras
   * Bundle just as a launched activity would receive them, and come back as a new object made by
   * their CREATOR.
   */
  private static <T extends Parcelable> T roundTrip(T options) {
    Parcel parcel = Parcel.obtain();
    new Intent().putExtra("configuration", options).writeToParcel(parcel, 0);
    // The Parcel must be rewound to the start before reading; otherwise createFromParcel would
    // read from where writing stopped.
    parcel.setDataPosition(0);
    Intent read = Intent.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    // The extras are unmarshalled only when first read, and with this loader, so the app's
    // Parcelable option classes can be found.
    read.setExtrasClassLoader(OptionsParcelTest.class.getClassLoader());
    return read.getParcelableExtra("configuration");
  }

  @Test
  public void delayOptionsKeepEveryField() {
    // The values differ so that swapped fields would show: priority 1 against limit 90, start 3.5
    // against end 7, and only enabled is true.
    DelayOptions read = roundTrip(new DelayOptions.Builder().setPriority(1).setEnabled(true).setOffline(false)
        .setVerbose(false).setEnabledByDefault(false).setTargetClass(String.class)
        .setEntries(Orientation.LANDSCAPE, Orientation.PORTRAIT).setStrict(false).setLimit(90)
        .setStartValue(3.5f).setEndValue(7f).setStartActive(false).setEndActive(false).build());
    assertEquals(1, read.getPriority());
    assertTrue(read.isEnabled());
    assertFalse(read.isOffline() || read.isVerbose() || read.isEnabledByDefault() || read.isStrict());
    assertEquals(String.class, read.getTargetClass());
    assertArrayEquals(new Orientation[] {Orientation.LANDSCAPE, Orientation.PORTRAIT}, read.getEntries());
    assertEquals(Integer.valueOf(90), read.getLimit());
    // A delta of zero demands exact equality, which holds because 3.5 and 7 are exact in float.
    assertEquals(3.5f, read.getStartDelay(), 0f);
    assertEquals(7f, read.getEndDelay(), 0f);
    assertFalse(read.isStartActive() || read.isEndActive());

    // The unset limit and delays must read back as null, not 0, so the parcel has to carry their
    // absence.
    DelayOptions unset = roundTrip(new DelayOptions.Builder().build());
    assertNull(unset.getLimit());
    assertNull(unset.getStartDelay());
    assertNull(unset.getEndDelay());
  }

  @Test
  public void requestOptionsKeepEveryField() throws Exception {
    RequestOptions read = roundTrip(new RequestOptions.Builder().setMode(LivenessMode.PASSIVE).setPriority(1)
        .setEnabled(true).setOffline(true).setVerbose(false).setEnabledByDefault(false)
        .setTargetClass(String.class).setEntries(Orientation.LANDSCAPE).setStrict(false).setLimit(2)
        .setCode(3).setCaptureEnabled(false).setSecondaryClass(Integer.class)
        .setPolicy(UploadMode.SYNCHRONOUS_UPLOAD).setTag("tag")
        .setRules(FlowStep.ONBOARDING_STEP, FlowStep.SUCCESS_STEP).setExtendedResult(true)
        .setExtras(new JSONObject().put("key", 1)).build());
    assertEquals(LivenessMode.PASSIVE, read.getMode());
    assertEquals(1, read.getPriority());
    assertTrue(read.isEnabled() && read.isOffline() && read.isExtendedResult());
    assertFalse(read.isVerbose() || read.isEnabledByDefault() || read.isStrict() || read.isCaptureEnabled());
    assertEquals(String.class, read.getTargetClass());
    assertArrayEquals(new Orientation[] {Orientation.LANDSCAPE}, read.getEntries());
    assertEquals(Integer.valueOf(2), read.getLimit());
    assertEquals(3, read.getCode());
    assertEquals(Integer.class, read.getSecondaryClass());
    assertEquals(UploadMode.SYNCHRONOUS_UPLOAD, read.getPolicy());
    assertEquals("tag", read.getTag());
    assertArrayEquals(new FlowStep[] {FlowStep.ONBOARDING_STEP, FlowStep.SUCCESS_STEP}, read.getRules());
    // JSONObject has no value equality, so the extras are checked by one key instead.
    assertEquals(1, read.getExtras().getInt("key"));
  }
}
