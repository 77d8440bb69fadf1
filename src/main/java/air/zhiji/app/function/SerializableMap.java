/*
 * Wraps a HashMap so it can go into an intent as one Serializable object. Every value must itself
 * be serializable, or writing the object fails.
 */
package air.zhiji.app.function;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @description intent传输map 的辅助类
 * 
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<String, Object> Hmap;

	public HashMap<String, Object> GetMap() {
		return Hmap;
	}

	public void SetMap(HashMap<String, Object> map) {
		Hmap = map;
	}
}
