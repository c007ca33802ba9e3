package com.selrenor.i18n;

/**
 * Evaluates the plural form expression of a message bundle ("PluralForms"), once the number has
 * been put in place of n: "5 != 1" gives 1, "(1 == 1 ? 0 : 1)" gives 0. The grammar is the C
 * one that plural forms are written in: integer literals, parentheses, unary ! and -,
 * * / %, + -, < <= > >=, == !=, &&, || and ?:. A comparison or logical operator gives 1 or 0.
 * A leading "plural=" and a trailing ";" are allowed.
 */
public class ExprParser
{
	private final String text;
	private int pos;

	private ExprParser(String text)
	{
		this.text = text;
	}

	/**
	 * @throws IllegalArgumentException when the expression cannot be parsed
	 */
	public static int parseExpression(String expression)
	{
		String s = expression.trim();
		if (s.startsWith("plural="))
			s = s.substring("plural=".length());
		if (s.endsWith(";"))
			s = s.substring(0, s.length() - 1);
		ExprParser parser = new ExprParser(s);
		long value = parser.conditional();
		parser.skipSpaces();
		if (parser.pos != s.length())
			throw parser.error();
		return (int) value;
	}

	private long conditional()
	{
		long condition = or();
		if (!accept("?"))
			return condition;
		long whenTrue = conditional();
		expect(":");
		long whenFalse = conditional();
		return condition != 0 ? whenTrue : whenFalse;
	}

	private long or()
	{
		long value = and();
		while (accept("||"))
		{
			long right = and();
			value = (value != 0 || right != 0) ? 1 : 0;
		}
		return value;
	}

	private long and()
	{
		long value = equality();
		while (accept("&&"))
		{
			long right = equality();
			value = (value != 0 && right != 0) ? 1 : 0;
		}
		return value;
	}

	private long equality()
	{
		long value = relational();
		while (true)
		{
			if (accept("=="))
				value = (value == relational()) ? 1 : 0;
			else if (accept("!="))
				value = (value != relational()) ? 1 : 0;
			else
				return value;
		}
	}

	private long relational()
	{
		long value = additive();
		while (true)
		{
			if (accept("<="))
				value = (value <= additive()) ? 1 : 0;
			else if (accept(">="))
				value = (value >= additive()) ? 1 : 0;
			else if (accept("<"))
				value = (value < additive()) ? 1 : 0;
			else if (accept(">"))
				value = (value > additive()) ? 1 : 0;
			else
				return value;
		}
	}

	private long additive()
	{
		long value = multiplicative();
		while (true)
		{
			if (accept("+"))
				value += multiplicative();
			else if (accept("-"))
				value -= multiplicative();
			else
				return value;
		}
	}

	private long multiplicative()
	{
		long value = unary();
		while (true)
		{
			if (accept("*"))
				value *= unary();
			else if (accept("/"))
				value /= unary();
			else if (accept("%"))
				value %= unary();
			else
				return value;
		}
	}

	private long unary()
	{
		if (accept("!"))
			return unary() == 0 ? 1 : 0;
		if (accept("-"))
			return -unary();
		if (accept("("))
		{
			long value = conditional();
			expect(")");
			return value;
		}
		skipSpaces();
		int start = pos;
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			pos++;
		if (start == pos)
			throw error();
		return Long.parseLong(text.substring(start, pos));
	}

	// Takes the operator if it comes next. "<=" and ">=" are tried before "<" and ">".
	private boolean accept(String operator)
	{
		skipSpaces();
		if (!text.startsWith(operator, pos))
			return false;
		pos += operator.length();
		return true;
	}

	private void expect(String operator)
	{
		if (!accept(operator))
			throw error();
	}

	private void skipSpaces()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException error()
	{
		return new IllegalArgumentException("Bad plural form expression at " + pos + ": " + text);
	}
}
