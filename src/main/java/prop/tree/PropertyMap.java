package prop.tree;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import wp.ObjectHandle;

/** Map from property key to property node.
 */
public class PropertyMap extends PropertyValue
{
	/**
	 * Looks up the value of @param key in the local map. If @param derefLink
	 * is set, a link value is replaced by the value it points to.
	 */
	public PropertyValue lookup(PropertyKey key, boolean derefLink)
	{
		//Look in the properties of the local map.
		PropertyValue value = entries.get(key);

		// Only one level of link is followed; if the linked value is itself a link, it is returned
		// as is.
		if (derefLink)
		{
			// type 5 is a link
			if (value != null && value.getType() == 5)
				value = ((LinkValue)value).resolve(true);
		}

		return value;
	}

	/**Map from property key to property value.*/
	public Map<PropertyKey, PropertyValue> entries = new TreeMap<PropertyKey, PropertyValue>();

	@Override public PropertyValue copy()
	{
		// The copy is a new empty map; none of the entries are carried over.
		return new PropertyMap();
	}

	/** Finds a value which is an array and returns it as an array object. */
	public ArrayValue getArray(PropertyKey key)
	{
		PropertyValue value = lookup(key, true);

		// An array stored behind a link is returned, since lookup follows the link first.
		if (value != null && value.getType() == 1)
		{
			return (ArrayValue)value;
		}
		return null;
	}

	public PropertyMap getMap(PropertyKey key)
	{
		PropertyValue value = lookup(key, true);
		if (value != null && value.getType() == 3)
		{
			return (PropertyMap)value;
		}
		return null;
	}

	public Set<PropertyKey> keys()
	{
		return entries.keySet();
	}

	public ListValue getList(PropertyKey key)
	{
		PropertyValue value = lookup(key, true);
		if (value != null && value.getType() == 10)
		{
			ListValue prop = (ListValue)value;
			return prop;
		}

		return null;
	}

	public TextValue getText(PropertyKey key)
	{
		PropertyValue value = lookup(key, true);

		if (value != null && value.getType() == 9)
		{
			TextValue textNode = (TextValue)value;
			return textNode;
		}
		return null;
	}

	public void clear()
	{
		entries.clear();
	}

	/** @return null if missing or not a node of the right type. Boolean
	 * objects are immutable so operations performed on them will not affect
	 * the dictionary.
	 */
	public Boolean getBoolean(PropertyKey key)
	{
 		BoolValue booleanProp = getBooleanNode(key);
		// Returns a new Boolean, so changing the result never touches the stored node.
		return booleanProp != null ? Boolean.valueOf(booleanProp.booleanValue())
		: null;
	}

	/** returns null if missing or not a number of the right type */
	public Integer getInteger(PropertyKey key)
	{
 		NumberValue numberProp = getNumber(key);
		return numberProp != null ? Integer.valueOf(numberProp.intValue())
		 : null;
	}

	/** @return null if missing or not a node of the right type. */
	public Float getFloat(PropertyKey key)
 	{
 		NumberValue numberProp = getNumber(key);
		return numberProp != null ?
		Float.valueOf(numberProp.floatValue()) : null;
	}

	public BoolValue getBooleanNode(PropertyKey key)
	{
		PropertyValue value = lookup(key, true);

		if (value != null && value.getType() == 2)
		{
			BoolValue bvalue = (BoolValue)value;
			return bvalue;
		}
		return null;
	}

 	public NumberValue getNumber(PropertyKey key)
	{
		PropertyValue value = lookup(key, true);
		if (value != null && value.getType() == 8)
		{
			NumberValue nvalue = (NumberValue)value;
			return nvalue;
		}
		return null;
	}

	public PropertyValue getValue(PropertyKey key)
 	{
		return lookup(key, true);
 	}
	public ObjectHandle getHandle(PropertyKey key)
	{
		ArrayValue array = getArray(key);
		return array == null ? null : array.handle();
	}

	/** @return the old value if there is one, or null.
	 */
	public PropertyValue put(PropertyKey key, PropertyValue value)
	{
 		// Also returns null when the key was present but mapped to null.
 		return entries.put(key, value);
 	}

	public PropertyValue remove(PropertyKey key)
	{
		return entries.remove(key);
	}

	public void putAll(PropertyMap props)
	{
		// Values are shared with props, not copied; keys present in both take the value from
		// props.
		entries.putAll(props.entries);
	}

	/** @return a read-only copy of the values if @param filter is set,
	 * otherwise the live values of the map. */
	public Collection<PropertyValue> values(boolean filter)
	{
		if (filter)
			return copyValues();
		else
			return entries.values();
	}

	/** @return a new collection. */
	public Collection<PropertyValue> copyValues()
	{
		return new ReadOnlyValues(entries.values());
	}

	/** Returns a clone of this map that leaves out the given keys. The keys
	 * are removed temporarily before cloning and put back afterwards. */
	@SuppressWarnings("unchecked")
	public PropertyMap extract(List<PropertyKey> keys)
	{
		Map<PropertyKey, PropertyValue> removed = new TreeMap<PropertyKey, PropertyValue>();
		for (PropertyKey key : keys)
		{
			// A key mapped to null is skipped, so only keys with a non-null value are taken out
			// and restored.
			if (entries.get(key) != null)
				removed.put(key, entries.remove(key));
		}

		// Cloning happens while the listed keys are out of entries, so the clone never holds them;
		// they are put back only after, so this map ends with the same contents.
		PropertyMap result = (PropertyMap)clone();

		entries.putAll(removed);

		return result;
	}

	public boolean isEmpty()
	{
		return entries.size() == 0;
	}

	@Override
	public String toString()
	{
		if (!isRaw())
		{
			String str = "<<";

			for (Map.Entry<PropertyKey, PropertyValue> entry : entries.entrySet())
			{
				PropertyValue value = entry.getValue();
				// A value that reports a link is printed through its link rather than its own
				// form.
				LinkValue link = value.getLink();

				str +=
				entry.getKey().toString() + " " +
				(link == null ? value.toString() : link.toString())
				+ " ";
			}
			str += ">>";
			return str;
		}
		// A raw map prints its stored raw form instead of its entries.
		return rawForm.toString();
	}

	@Override
	public byte getType()
	{
		return 3;
	}

	public PropertyKey getKey(PropertyKey name)
	{
		PropertyValue value = lookup(name, true);
		if (value != null && value.getType() == 6)
		{
			PropertyKey result = (PropertyKey)value;
			return result;
		}
		return null;
	}

	@Override
	public void merge(PropertyValue props, LoadContext context)
	{
		super.merge(props, context);
		// The cast throws ClassCastException unless props is a PropertyMap.
		PropertyMap objectNode = (PropertyMap)props;
		for (Map.Entry<PropertyKey, PropertyValue> entry :
		objectNode.entries.entrySet())
		{
			// Each incoming value is loaded with the context before being stored, and an existing
			// key is overwritten by the incoming entry.
			entries.put(entry.getKey(), entry.getValue().load(context, false));
		}
	}

	public int size()
	{
		return entries.size();
	}

	public void release()
	{
		// After release, every method that reads entries throws NullPointerException.
		entries = null;
	}

	public boolean containsKey(PropertyKey key)
	{
		return entries.containsKey(key);
	}
}
