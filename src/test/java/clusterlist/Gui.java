package clusterlist;

import static org.junit.Assert.fail;

import clusterlist.gui.action.ActionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test, as a user would: its actions,
 * its dialogs and their buttons.
 */
public class Gui {

    /**
     * Default wait of waitFor, in milliseconds.
     */
    public static final long TIMEOUT = 20000;

    /** Runs on the event thread and returns the result. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // An exception of the call is caught inside and rethrown below unwrapped, rather than as
        // the InvocationTargetException that invokeAndWait would raise.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs on the event thread and waits for it. */
    public static void edt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, TIMEOUT, condition);
    }

    /**
     * The condition is checked on the calling thread every 50 ms. After the time-out, fail throws
     * an AssertionError, which ends the loop.
     */
    public static void waitFor(String what, long timeout, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Starts one of the program's actions (menu, tool bar or popup item), as a click does. */
    public static void action(String key) {
        // invokeLater, not invokeAndWait: an action that opens a modal dialog returns only once
        // the dialog closes, so waiting for it would block the test that has to close it.
        SwingUtilities.invokeLater(() -> ActionManager.getInstance().getUserAction(key)
            .actionPerformed(new ActionEvent(Gui.class, ActionEvent.ACTION_PERFORMED, key)));
    }

    public static boolean enabled(String key) throws Exception {
        return onEdt(() -> ActionManager.getInstance().getUserAction(key).isEnabled());
    }

    /** The showing dialog of that class. */
    public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        // Takes the first showing match in the order of Window.getWindows().
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w)) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        // Lets the dialog's opening events be dispatched before the test uses it.
        settle();
        return found.get();
    }

    /**
     * Lets the event thread dispatch what is queued before, such as the
     * opening of a window that was just shown.
     */
    public static void settle() throws InterruptedException {
        try {
            SwingUtilities.invokeAndWait(() -> { });
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The showing message dialog (CLMOptionPane), whose text contains the words. */
    public static JDialog message(String words) throws InterruptedException {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitFor("a message with \"" + words + "\"", () -> {
            for (Window w : Window.getWindows()) {
                // Only JDialog windows are searched; String.valueOf turns a null message into
                // "null".
                if (w.isShowing() && w instanceof JDialog) {
                    for (JOptionPane pane : find((JDialog) w, JOptionPane.class)) {
                        if (String.valueOf(pane.getMessage()).contains(words)) {
                            found.set((JDialog) w);
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        settle();
        return found.get();
    }

    /** Waits until the window is closed. */
    public static void closed(Window w) throws InterruptedException {
        waitFor("the window to close", () -> !w.isShowing());
    }

    /** Clicks the button with that text. */
    public static void press(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                // Clicked later on the event thread, for the same reason as in action: a modal
                // dialog opened by the button would otherwise block the test.
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        }
        fail("no button " + text);
    }

    /** Clicks a component with the mouse (button 1, or with Ctrl held). */
    public static void click(Component c, boolean ctrl, int count) throws Exception {
        // Press, release and click go out with the same time stamp and modifiers; a count of 2
        // makes them a double click.
        int mods = InputEvent.BUTTON1_MASK | (ctrl ? InputEvent.CTRL_MASK : 0);
        edt(() -> {
            long now = System.currentTimeMillis();
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                c.dispatchEvent(new MouseEvent(c, id, now, mods, 5, 5, count, false, MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Depth first: a child comes before its own descendants, and c itself is never in the list.
     */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** A private member of the program's object, such as a dialog's text field. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so the search climbs the
        // superclasses. A field of a subclass hides one of the same name above it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }
}
