/*
 * Recursive-descent evaluator: expr handles + and -, term handles * and /, and factor handles
 * unary minus, parentheses and numbers, so * and / bind tighter. All levels share the cursor pos,
 * which getResult resets. For "-(2+3)*4", factor returns -5 and term multiplies by 4, giving -20.
 */
package org.jalmelio.xml;

/**
 * 计算坐标表达式：数字、+ - * / 和括号，如 "480/2-40" 得 200。
 */
public class CalStr {
	private String str;
	private int pos;

	public CalStr(String str) {
		this.str = str.replace(" ", "");
	}

	public double getResult() {
		// Resetting pos lets getResult be called again on the same instance.
		pos = 0;
		return expr();
	}

	private double expr() {
		double v = term();
		while (pos < str.length()) {
			char c = str.charAt(pos);
			if (c == '+') {
				pos++;
				v += term();
			} else if (c == '-') {
				pos++;
				v -= term();
			} else
				break;
		}
		return v;
	}

	private double term() {
		double v = factor();
		while (pos < str.length()) {
			char c = str.charAt(pos);
			if (c == '*') {
				pos++;
				v *= factor();
			} else if (c == '/') {
				pos++;
				v /= factor();
			} else
				break;
		}
		return v;
	}

	private double factor() {
		// charAt throws StringIndexOutOfBoundsException when the text is empty or ends right after
		// an operator, as in "3+".
		char c = str.charAt(pos);
		if (c == '-') {
			pos++;
			return -factor();
		}
		if (c == '(') {
			pos++;
			double v = expr();
			pos++; // ')'
			return v;
		}
		int start = pos;
		while (pos < str.length()
				&& (Character.isDigit(str.charAt(pos)) || str.charAt(pos) == '.'))
			pos++;
		return Double.parseDouble(str.substring(start, pos));
	}
}
