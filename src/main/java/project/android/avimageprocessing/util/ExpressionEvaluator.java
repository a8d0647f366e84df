package project.android.avimageprocessing.util;

/**
 * Evaluates an arithmetic expression of numbers with + - * /, unary signs and parentheses, the
 * usual precedence, left to right. Anything else (an unreplaced name, a missing bracket) throws
 * IllegalArgumentException.
 */
public final class ExpressionEvaluator {
    private final String text;
    private int pos;

    private ExpressionEvaluator(String text) {
        this.text = text;
    }

    public static double evaluate(String expression) {
        if (expression == null) {
            throw new IllegalArgumentException("no expression");
        }
        ExpressionEvaluator parser = new ExpressionEvaluator(expression);
        double value = parser.sum();
        parser.skipSpaces();
        if (parser.pos != expression.length()) {
            throw new IllegalArgumentException("unexpected '" + expression.charAt(parser.pos) + "' in " + expression);
        }
        return value;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean take(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private double sum() {
        double value = product();
        while (true) {
            if (take('+')) {
                value += product();
            } else if (take('-')) {
                value -= product();
            } else {
                return value;
            }
        }
    }

    private double product() {
        double value = factor();
        while (true) {
            if (take('*')) {
                value *= factor();
            } else if (take('/')) {
                value /= factor();
            } else {
                return value;
            }
        }
    }

    private double factor() {
        if (take('+')) {
            return factor();
        }
        if (take('-')) {
            return -factor();
        }
        if (take('(')) {
            double value = sum();
            if (!take(')')) {
                throw new IllegalArgumentException("missing ')' in " + text);
            }
            return value;
        }
        skipSpaces();
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
                || ((text.charAt(pos) == 'E' || text.charAt(pos) == 'e') && pos > start)
                || ((text.charAt(pos) == '-' || text.charAt(pos) == '+') && pos > start
                    && (text.charAt(pos - 1) == 'E' || text.charAt(pos - 1) == 'e')))) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected at " + pos + " in " + text);
        }
        try {
            return Double.parseDouble(text.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number in " + text, e);
        }
    }
}
