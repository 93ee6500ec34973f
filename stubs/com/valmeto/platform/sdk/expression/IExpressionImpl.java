// Stand-in for the host platform's IExpressionImpl.
package com.valmeto.platform.sdk.expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Recursive-descent expression parser that resolves names and functions through its parser context. */
public class IExpressionImpl implements IExpression {
    /** Built-in functions: the return type, or the index of the argument whose type is returned. */
    private static final Map<String, Object> BUILTINS = new HashMap<>();

    static {
        for (String name : new String[] {"UPPER", "LOWER", "CONCAT", "TO_CHAR", "SUBSTR", "LTRIM", "RTRIM", "LPAD",
            "RPAD", "REPLACECHR", "REPLACESTR"}) {
            BUILTINS.put(name, Type.UNISTRING);
        }
        for (String name : new String[] {"ISNULL", "LENGTH", "INSTR", "TO_INTEGER"}) {
            BUILTINS.put(name, Type.INT);
        }
        BUILTINS.put("TO_DECIMAL", Type.HIPRECDECIMAL);
        BUILTINS.put("TO_FLOAT", Type.FLOAT);
        BUILTINS.put("TO_DATE", Type.DATE);
        BUILTINS.put("ROUND", 0);
        BUILTINS.put("ABS", 0);
        BUILTINS.put("TRUNC", 0);
        BUILTINS.put("IIF", 1);
        BUILTINS.put("DECODE", 2);
    }

    private final IParserContext context;

    public IExpressionImpl(IParserContext context) {
        this.context = context;
    }

    @Override
    public Object visit(String expression, IVisitor visitor, TraversalOrder order, boolean flag) {
        INodeMetadataImpl root = new Parser(expression).parse();
        visitor.init(expression);
        walk(root, visitor);
        return visitor.getResult();
    }

    @Override
    public void dispose() {
    }

    private static void walk(INodeMetadataImpl node, IVisitor visitor) {
        visitor.visitNode(node);
        for (INodeMetadataImpl child : node.children) {
            walk(child, visitor);
        }
    }

    /** Parses one text; an unknown name or function or a syntax error throws IllegalArgumentException. */
    private final class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        INodeMetadataImpl parse() {
            INodeMetadataImpl root = or();
            skipBlanks();
            if (pos < text.length()) {
                throw error("unexpected '" + text.charAt(pos) + "'");
            }
            return root;
        }

        private INodeMetadataImpl or() {
            INodeMetadataImpl left = and();
            while (keyword("OR")) {
                left = binary("OR", Type.INT, left, and());
            }
            return left;
        }

        private INodeMetadataImpl and() {
            INodeMetadataImpl left = not();
            while (keyword("AND")) {
                left = binary("AND", Type.INT, left, not());
            }
            return left;
        }

        private INodeMetadataImpl not() {
            skipBlanks();
            int start = pos;
            if (keyword("NOT")) {
                return unary("NOT", Type.INT, start, not());
            }
            return cmp();
        }

        private INodeMetadataImpl cmp() {
            INodeMetadataImpl left = cat();
            for (String op : new String[] {"<=", ">=", "<>", "!=", "=", "<", ">"}) {
                if (symbol(op)) {
                    return binary(op, Type.INT, left, cat());
                }
            }
            return left;
        }

        private INodeMetadataImpl cat() {
            INodeMetadataImpl left = add();
            while (symbol("||")) {
                left = binary("||", Type.UNISTRING, left, add());
            }
            return left;
        }

        private INodeMetadataImpl add() {
            INodeMetadataImpl left = mul();
            while (true) {
                String op = symbol("+") ? "+" : symbol("-") ? "-" : null;
                if (op == null) {
                    return left;
                }
                INodeMetadataImpl right = mul();
                left = binary(op, arithmetic(left, right), left, right);
            }
        }

        private INodeMetadataImpl mul() {
            INodeMetadataImpl left = un();
            while (true) {
                String op = symbol("*") ? "*" : symbol("/") ? "/" : null;
                if (op == null) {
                    return left;
                }
                INodeMetadataImpl right = un();
                left = binary(op, arithmetic(left, right), left, right);
            }
        }

        private INodeMetadataImpl un() {
            skipBlanks();
            int start = pos;
            if (symbol("-")) {
                INodeMetadataImpl operand = un();
                return unary("-", operand.metadata.getType(), start, operand);
            }
            return prim();
        }

        private INodeMetadataImpl prim() {
            skipBlanks();
            if (pos >= text.length()) {
                throw error("unexpected end");
            }
            int start = pos;
            char c = text.charAt(pos);
            if (c == '\'') {
                return string();
            }
            if (Character.isDigit(c) || c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1))) {
                return number();
            }
            if (c == '(') {
                pos++;
                INodeMetadataImpl inner = or();
                expect(")");
                inner.outerBegin = start;
                inner.outerEnd = pos;
                return inner;
            }
            if (text.startsWith("$$", pos)) {
                pos += 2;
                String name = identifier();
                if (context.findToken(name, 0) <= 0) {
                    throw error("unknown map variable " + name);
                }
                return new INodeMetadataImpl(NodeType.MapVar, name, new IOperandMetadataImpl(Type.UNISTRING, 0), start,
                        pos);
            }
            if (c == ':') {
                pos++;
                String name = identifier();
                if (!name.toUpperCase(Locale.ROOT).startsWith("UDF.")) {
                    throw error("unknown macro :" + name);
                }
                String token = ":UDF." + name.substring(4);
                expect("(");
                List<INodeMetadataImpl> args = arguments();
                IFunctionMetadata function = context.findFunctionMetadata(token, metadata(args));
                if (function == null) {
                    throw error("unknown function " + token);
                }
                return call(NodeType.Macro, token, function.getReturnMetadata(), start, args);
            }
            String name = identifier();
            String upper = name.toUpperCase(Locale.ROOT);
            if (upper.equals("NULL")) {
                return new INodeMetadataImpl(NodeType.Const, name, new IOperandMetadataImpl(Type.INT, 0), start, pos);
            }
            if (upper.equals("AND") || upper.equals("OR") || upper.equals("NOT")) {
                throw error("unexpected " + name);
            }
            if (symbol("(")) {
                List<INodeMetadataImpl> args = arguments();
                Object builtin = BUILTINS.get(upper);
                if (builtin != null) {
                    return call(NodeType.Function, name, builtinReturn(builtin, args), start, args);
                }
                IFunctionMetadata function = context.findFunctionMetadata(name, metadata(args));
                if (function == null) {
                    throw error("unknown function " + name);
                }
                return call(NodeType.ExtFunc, name, function.getReturnMetadata(), start, args);
            }
            IOperandMetadata operand = context.findOperandMetadata(name);
            if (operand == null) {
                throw error("unknown name " + name);
            }
            return new INodeMetadataImpl(operand.isConstant() ? NodeType.Const : NodeType.PortVar, name, operand, start,
                    pos);
        }

        private INodeMetadataImpl string() {
            int start = pos++;
            StringBuilder value = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    throw error("unterminated string");
                }
                char c = text.charAt(pos++);
                if (c == '\'') {
                    if (pos < text.length() && text.charAt(pos) == '\'') {
                        pos++;
                    } else {
                        break;
                    }
                }
                value.append(c);
            }
            IOperandMetadataImpl md = new IOperandMetadataImpl(Type.UNISTRING, value.length());
            md.setValue(value.toString());
            return new INodeMetadataImpl(NodeType.Const, text.substring(start, pos), md, start, pos);
        }

        private INodeMetadataImpl number() {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String literal = text.substring(start, pos);
            IOperandMetadataImpl md = new IOperandMetadataImpl(literal.contains(".") ? Type.HIPRECDECIMAL : Type.INT,
                    literal.length());
            try {
                md.setValue(new BigDecimal(literal));
            } catch (NumberFormatException e) {
                throw error("bad number " + literal);
            }
            return new INodeMetadataImpl(NodeType.Const, literal, md, start, pos);
        }

        private String identifier() {
            int start = pos;
            if (pos < text.length() && isNameStart(text.charAt(pos))) {
                pos++;
                while (pos < text.length() && (isNameStart(text.charAt(pos)) || Character.isDigit(text.charAt(pos))
                        || text.charAt(pos) == '@' || text.charAt(pos) == '.')) {
                    pos++;
                }
            }
            if (start == pos) {
                throw error("name expected");
            }
            return text.substring(start, pos);
        }

        /** Arguments after '(' through ')'. */
        private List<INodeMetadataImpl> arguments() {
            List<INodeMetadataImpl> args = new ArrayList<>();
            if (!symbol(")")) {
                do {
                    args.add(or());
                } while (symbol(","));
                expect(")");
            }
            return args;
        }

        private IOperandMetadata builtinReturn(Object rule, List<INodeMetadataImpl> args) {
            if (rule instanceof Type) {
                return new IOperandMetadataImpl((Type) rule, 0);
            }
            if ((Integer) rule >= args.size()) {
                throw error("too few arguments");
            }
            return new IOperandMetadataImpl(args.get((Integer) rule).metadata.getType(), 0);
        }

        private IOperandMetadata[] metadata(List<INodeMetadataImpl> args) {
            IOperandMetadata[] result = new IOperandMetadata[args.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = args.get(i).metadata;
            }
            return result;
        }

        private INodeMetadataImpl call(NodeType type, String token, IOperandMetadata md, int start,
                List<INodeMetadataImpl> args) {
            INodeMetadataImpl node = new INodeMetadataImpl(type, token, md, start, pos);
            node.children.addAll(args);
            return node;
        }

        private INodeMetadataImpl binary(String op, Type type, INodeMetadataImpl left, INodeMetadataImpl right) {
            INodeMetadataImpl node = new INodeMetadataImpl(NodeType.Operator, op, new IOperandMetadataImpl(type, 0),
                    left.outerBegin, right.outerEnd);
            node.children.add(left);
            node.children.add(right);
            return node;
        }

        private INodeMetadataImpl unary(String op, Type type, int start, INodeMetadataImpl operand) {
            INodeMetadataImpl node = new INodeMetadataImpl(NodeType.Operator, op, new IOperandMetadataImpl(type, 0),
                    start, operand.outerEnd);
            node.children.add(operand);
            return node;
        }

        private Type arithmetic(INodeMetadataImpl left, INodeMetadataImpl right) {
            Type l = left.metadata.getType();
            Type r = right.metadata.getType();
            if (l == Type.FLOAT || r == Type.FLOAT) {
                return Type.FLOAT;
            }
            if (l == Type.HIPRECDECIMAL || r == Type.HIPRECDECIMAL) {
                return Type.HIPRECDECIMAL;
            }
            return l;
        }

        /** Consumes blanks and the keyword if it comes next; otherwise consumes nothing. */
        private boolean keyword(String word) {
            int start = pos;
            skipBlanks();
            int end = pos + word.length();
            if (text.regionMatches(true, pos, word, 0, word.length())
                    && (end == text.length() || !isNameStart(text.charAt(end)) && !Character.isDigit(text.charAt(end)))) {
                pos = end;
                return true;
            }
            pos = start;
            return false;
        }

        /** Consumes blanks and the symbol if it comes next; otherwise consumes nothing. */
        private boolean symbol(String s) {
            int start = pos;
            skipBlanks();
            if (text.startsWith(s, pos)) {
                pos += s.length();
                return true;
            }
            pos = start;
            return false;
        }

        private void expect(String s) {
            if (!symbol(s)) {
                throw error("'" + s + "' expected");
            }
        }

        private void skipBlanks() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private boolean isNameStart(char c) {
            return Character.isLetter(c) || c == '_' || c == '$' || c == '#';
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + pos + " in: " + text);
        }
    }
}
