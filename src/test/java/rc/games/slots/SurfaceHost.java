package rc.games.slots;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of the game under Robolectric, for the start and the tests. Robolectric's own
 * SurfaceHolder hands out no canvas, so this shadow of SurfaceView (named in robolectric.properties)
 * gives each one a holder whose canvas draws on a bitmap. The helpers start Slots with a surface,
 * move the clock on while the reels spin, and end the game threads after each test.
 */
@Implements(SurfaceView.class)
public class SurfaceHost extends ShadowSurfaceView {
  private static final List<SurfaceHost> all = new ArrayList<SurfaceHost>();

  @RealObject private SurfaceView real;
  private Bitmap drawing;
  private volatile Bitmap lastFrame;

  private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
    @Override
    public Canvas lockCanvas(Rect dirty) {
      // A new bitmap for each frame, since Robolectric's canvas keeps a description of all drawn.
      drawing = Bitmap.createBitmap(Math.max(real.getWidth(), 1), Math.max(real.getHeight(), 1),
          Bitmap.Config.ARGB_8888);
      return new Canvas(drawing);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      lastFrame = drawing;
      frames.incrementAndGet();
    }
  };
  private final AtomicInteger frames = new AtomicInteger();

  public SurfaceHost() {
    all.add(this);
  }

  @Override
  @Implementation
  protected SurfaceHolder getHolder() {
    return holder;
  }

  /** Starts Slots as the host does and gives its reels a surface. */
  static ActivityController<Slots> start() {
    ActivityController<Slots> slots = Robolectric.buildActivity(Slots.class).setup();
    surface(slots.get());
    return slots;
  }

  /** Reports the surface to the activity's SlotsView and lets it draw a frame. */
  static SlotsView surface(Activity activity) {
    SlotsView view = (SlotsView) activity.findViewById(R.id.SlotsView);
    ((SurfaceHost) Shadow.extract(view)).holder.emitSurfaceChanged(PixelFormat.RGBA_8888,
        view.getWidth(), view.getHeight());
    frame(view);
    return view;
  }

  /** The last frame the game drew, or null. */
  static Bitmap lastFrame(SlotsView view) {
    return ((SurfaceHost) Shadow.extract(view)).lastFrame;
  }

  /**
   * Waits until the game thread has drawn a whole frame begun after this call, so that its updates
   * are done, then delivers its messages to the views.
   */
  static void frame(SlotsView view) {
    AtomicInteger frames = ((SurfaceHost) Shadow.extract(view)).frames;
    int drawn = frames.get() + 2;
    try {
      for (int i = 0; i < 500 && frames.get() < drawn; i++)
        Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(getMainLooper()).idle();
  }

  /** Moves the clock on by the given milliseconds and lets the game take a frame. */
  static void step(SlotsView view, long millis) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    frame(view);
  }

  /**
   * Moves the clock on about 100 ms at a time until the reels have stopped, and in larger steps
   * until the win is paid.
   */
  static void play(SlotsView view) {
    for (int i = 0; i < 1000 && reels(view).isInPlay(); i++)
      step(view, state(view) == 3 ? 1000 : 100);
    frame(view);
  }

  /** Steps until the reels stop; returns true when they stopped on a win that is being paid. */
  static boolean spinToStop(SlotsView view) {
    for (int i = 0; i < 1000 && state(view) == 2; i++)
      step(view, 100);
    return state(view) == 3;
  }

  static SlotsView.Reels reels(SlotsView view) {
    return (SlotsView.Reels) field(SlotsView.class, "_reels", view);
  }

  /** The game's state: 1 stopped, 2 spinning, 3 paying out. */
  static int state(SlotsView view) {
    return (Integer) field(SlotsView.Reels.class, "_state", reels(view));
  }

  static Object field(Class<?> type, String name, Object owner) {
    try {
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The drawable resource a view's background was made from. */
  static int background(View view) {
    return shadowOf(view.getBackground()).getCreatedFromResId();
  }

  /** Stores a game state in Slots's private preferences, as Statistics saves it. */
  static void save(int credits, int bet, int lines) {
    RuntimeEnvironment.getApplication().getSharedPreferences("Slots", Context.MODE_PRIVATE).edit()
        .putInt("_credits", credits).putInt("_bet", bet).putInt("_lines", lines).commit();
  }

  /** Robolectric's record of the sounds the game played. */
  static ShadowSoundPool sounds() {
    Object manager = field(ThemeManager.class, "gSoundManager", null);
    return shadowOf((SoundPool) field(SoundManager.class, "soundPool", manager));
  }

  /** Ends every game thread, as the host does when a surface goes. */
  static void end() {
    for (SurfaceHost host : all)
      for (SurfaceHolder.Callback callback : host.holder.getCallbacks())
        callback.surfaceDestroyed(host.holder);
    all.clear();
  }
}
