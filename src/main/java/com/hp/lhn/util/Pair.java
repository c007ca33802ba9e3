package com.hp.lhn.util;

/**
 * Two values held together. Two pairs are equal when both their values are equal, so a pair
 * can be looked up in a list or used as a key.
 */
public class Pair<A, B>
{
	private A first;
	private B second;

	public Pair()
	{
	}

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}

	public A getFirst()
	{
		return first;
	}

	public void setFirst(A first)
	{
		this.first = first;
	}

	public B getSecond()
	{
		return second;
	}

	public void setSecond(B second)
	{
		this.second = second;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) o;
		return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
	}

	@Override
	public int hashCode()
	{
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}

}
