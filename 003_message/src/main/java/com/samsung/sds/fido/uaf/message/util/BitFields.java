/*
 * Renders a bit field as text by joining, with "|", the names of all map keys whose bits are fully
 * present in the value. For example, {1:"a", 2:"b"} with 3 gives "a|b" in HashSet order, and
 * duplicate names appear once.
 */
package com.samsung.sds.fido.uaf.message.util;

import com.google.common.base.Joiner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BitFields {

	public static <T extends Number> String stringValueOf(final Map<T, String> map, final int value) {
		Set<String> strValueSet = new HashSet<>();
		for (T key : map.keySet()) {
			if ((value & key.intValue()) == key.intValue()) {
				String strValue = map.get(key);
				if (null != strValue) {
					strValueSet.add(strValue);
				}
			}
		}
		return Joiner.on("|").join(strValueSet);
	}
}
