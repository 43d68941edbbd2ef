package clusterlist.gui.main;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * Instance registry backed by one Hashtable. Class-based entries are keyed by fully qualified
 * class name, so they share one key space with the string keys.
 */
public class ClassManager {
	public static final String MAIN_WIN		= 
			"clusterlist.gui.main.CLMClientApplet";
	public static final String RECOVERY_IMG_TABLE 	= 
			"RECOVERY_IMG_TABLE";
	public static final String BALLON_HELPER_DIALOG = 
			"BALLON_HELPER_DIALOG";
	public static final String COLLECT_PROGRESS_DIALOG =
			"COLLECT_PROGRESS_DIALOG";


	private Hashtable _classTable = new Hashtable();


	public ClassManager() {
		// define instances table
		Hashtable recoveryImgTable = new Hashtable();
		// Pre-registers an empty table, so a lookup by this key returns non-null until the entry
		// is removed.
		_classTable.put(RECOVERY_IMG_TABLE, recoveryImgTable);
	}

	/**
	 * get instance by Class, creating it if it hasn't been created yet
	 * @param c Class of this instance
	 * @return Object instances or null when failed.
	 */
	public Object getInstanceByClass(Class c) {
		// Created instances are cached, so later calls return the same object.
		Object obj = _classTable.get(c.getName());

		if(obj == null) {
			try {
				Constructor constructor = null;
				try {
					// try to find a constructor with CLMMain as argument.
					constructor = c.getConstructor(
							new Class[] {CLMMain.class}
					);
					// The argument is whatever is registered under MAIN_WIN, or null if nothing
					// is.
					obj = constructor.newInstance(
							new Object[] {
									getInstanceByKey(MAIN_WIN) } 
					);
				} catch(Exception e) {
					// Any failure of the CLMMain constructor, including its absence, falls back to
					// the no-argument constructor.
					obj = c.newInstance();
				}
			} catch (Exception e) {
				// Nothing is cached on failure, so the next call tries again.
				return null;
			}

			_classTable.put(c.getName(), obj);
		}

		return obj;
	}

	/**
	 * register instance obj
	 * @param obj instances to be registered
	 * @return true when succeed or false when failed.
	 */
	public boolean putInstance(Object obj) {
		if (obj== null) {
			return false;
		}

		// Keyed by the runtime class, so a subclass instance is not found by getInstanceByClass of
		// its superclass.
		String key = obj.getClass().getName();

		_classTable.put(key, obj);

		return true;
	}

	/**
	 * get instance by key
	 * @param key key to the instance
	 * @return Object instances or null when no instance is registered for the key.
	 */
	public Object getInstanceByKey(String key) {
		if (key == null) {
			throw new NullPointerException("the key is null!");
		}
		
		return _classTable.get(key);
	}

	/**
	 * register instance by key
	 * @param key key to the instance 
	 * @param obj instance to be registered
	 * @return true when succeed or false when failed.
	 */
	public boolean putInstance(String key, Object obj) {
		// Hashtable rejects null keys and values, so both are checked here.
		if (key == null || obj == null) {
			return false;
		}
		_classTable.put(key, obj);

		return true;
	}

	/**
	 * remove the instance from instance manager by key
	 * @param key key to the instance
	 */
	public boolean removeInstance(String key) {
		if (key == null) {
			return false;
		}

		// Returns true even when nothing was registered for the key.
		_classTable.remove(key);

		return true;
	}


	/**
	 * remove the instance from instance manager by Class
	 * @param c Class of the instance
	 */
	public boolean removeInstance(Class c) {
		if (c == null) {
			return false;
		}

		_classTable.remove(c.getName());

		return true;
	}
}
