package com.galrolia.config.fxml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Parses boolean expressions over identifiers: {@code true}, {@code false}, {@code !}, {@code &&},
 * {@code ||} and parentheses, {@code !} binding tighter than {@code &&}, and {@code &&} tighter than
 * {@code ||}. Malformed text throws {@link IllegalArgumentException}.
 */
public final class BooleanExprParser {

	/** A parsed expression. */
	public interface Expr {
		/**
		 * The value of the expression, each identifier's value given by {@code values}; a null value
		 * counts as false. {@code &&} and {@code ||} stop at the operand that decides their value, so
		 * the identifiers after it are not looked up.
		 */
		boolean evalWithFolding(Function<String, Boolean> values);
	}

	private final List<String> tokens;
	private int pos;

	private BooleanExprParser(String text) {
		this.tokens = tokenize(text, true);
	}

	public static Expr parse(String text) {
		BooleanExprParser parser = new BooleanExprParser(text);
		Expr expr = parser.parseOr();
		if (parser.pos < parser.tokens.size()) {
			throw new IllegalArgumentException("Unexpected '" + parser.tokens.get(parser.pos) + "' in: " + text);
		}
		return expr;
	}

	/**
	 * The identifiers that the expression uses, in order of first use. Characters that are not part
	 * of the grammar are skipped here; {@link #parse} is the one that rejects them.
	 */
	public static Set<String> extractIdents(String text) {
		Set<String> idents = new LinkedHashSet<>();
		for (String token : tokenize(text, false)) {
			if (isIdent(token)) {
				idents.add(token);
			}
		}
		return idents;
	}

	private static boolean isIdent(String token) {
		return Character.isJavaIdentifierStart(token.charAt(0)) && !"true".equals(token) && !"false".equals(token);
	}

	private static List<String> tokenize(String text, boolean strict) {
		if (text == null) {
			throw new IllegalArgumentException("No expression");
		}
		List<String> tokens = new ArrayList<>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')' || c == '!') {
				tokens.add(String.valueOf(c));
				i++;
			} else if ((c == '&' || c == '|') && i + 1 < text.length() && text.charAt(i + 1) == c) {
				tokens.add(text.substring(i, i + 2));
				i += 2;
			} else if (Character.isJavaIdentifierStart(c)) {
				int start = i;
				while (i < text.length() && (Character.isJavaIdentifierPart(text.charAt(i)) || text.charAt(i) == '.' || text.charAt(i) == '-')) {
					i++;
				}
				tokens.add(text.substring(start, i));
			} else if (strict) {
				throw new IllegalArgumentException("Unexpected character '" + c + "' in: " + text);
			} else {
				i++;
			}
		}
		return tokens;
	}

	private boolean accept(String token) {
		if (pos < tokens.size() && tokens.get(pos).equals(token)) {
			pos++;
			return true;
		}
		return false;
	}

	private Expr parseOr() {
		Expr left = parseAnd();
		while (accept("||")) {
			Expr l = left, r = parseAnd();
			left = v -> l.evalWithFolding(v) || r.evalWithFolding(v);
		}
		return left;
	}

	private Expr parseAnd() {
		Expr left = parseNot();
		while (accept("&&")) {
			Expr l = left, r = parseNot();
			left = v -> l.evalWithFolding(v) && r.evalWithFolding(v);
		}
		return left;
	}

	private Expr parseNot() {
		if (accept("!")) {
			Expr operand = parseNot();
			return v -> !operand.evalWithFolding(v);
		}
		return parsePrimary();
	}

	private Expr parsePrimary() {
		if (pos >= tokens.size()) {
			throw new IllegalArgumentException("Unexpected end of expression");
		}
		String token = tokens.get(pos++);
		if ("(".equals(token)) {
			Expr inner = parseOr();
			if (!accept(")")) {
				throw new IllegalArgumentException("Missing ')'");
			}
			return inner;
		}
		if ("true".equals(token) || "false".equals(token)) {
			boolean constant = Boolean.parseBoolean(token);
			return v -> constant;
		}
		if (!isIdent(token)) {
			throw new IllegalArgumentException("Unexpected '" + token + "'");
		}
		return v -> Boolean.TRUE.equals(v.apply(token));
	}
}
