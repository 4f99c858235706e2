package com.zenrano.tubacana;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * Class pour gérer un tableau d'objets istanciés contenu dans une classe SoftReference (afin que
 * le GC puisse les effacer en cas de besoin de mémoire).
 * 
 * @param <K>
 *            Key
 * @param <V>
 *            Value
 */
public class SoftReferenceHashTable<K, V>
{

	Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

	public V put(K key, V value)
	{
		// Returns the previous value only if it has not been collected, so null means no entry or
		// a cleared one. Hashtable throws on a null key.
		SoftReference<V> softRef = mTable.put(key, new SoftReference<V>(value));

		if (softRef == null)
		{
			return null;
		}
		else
		{
			return softRef.get();
		}
	}

	// search for key in local HashTable
	// if key exists but value got GC'ed
	// removes key from local HashTable
	public V get(K key)
	{
		SoftReference<V> reference = mTable.get(key);

		if (reference == null)
		{
			return null;
		}

		V value = reference.get();

		if (value == null)
		{
			mTable.remove(key);
		}

		return value;
	}
}
