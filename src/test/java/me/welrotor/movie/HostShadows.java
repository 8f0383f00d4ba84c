package me.welrotor.movie;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host quirks of Robolectric that keep MainActivity's tabs (a TabHost whose tabs are activities of
 * a LocalActivityManager) from running as on a device; named in src/test/resources/robolectric.properties.
 */
public final class HostShadows {
	private HostShadows() {
	}

	/** TabHost runs its own code: Robolectric's ShadowTabHost keeps the tabs in a list of its own and never starts their content. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** TabSpec runs its own code, for the same reason. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * No activity is an SDK sandbox's: ActivityThread.startActivityNow, through which
	 * LocalActivityManager starts a tab, asks this of the system context, which Robolectric leaves null.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** getParent() gives a tab activity its real parent (mParent); Robolectric's ShadowActivity keeps a parent of its own, null. */
	@Implements(Activity.class)
	public static class TabChild extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
		}
	}
}
