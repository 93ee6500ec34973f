// Stand-in for the host platform's TExprMacro.
package com.valmeto.powercenter;

import java.util.ArrayList;
import java.util.List;

/** A user-defined function with its arguments and the functions it uses. */
public class TExprMacro {
    private String macroName;
    private String macroDesc;
    private int macroType;
    private String macroExpression;
    private String macroPrototype;
    private OPBCTypes returnType;
    private final List<TMacroArgument> argumentList = new ArrayList<TMacroArgument>();
    private final List<TExprMacro> refMacroList = new ArrayList<TExprMacro>();

    public String getMacroName() {
        return macroName;
    }

    public void setMacroName(String macroName) {
        this.macroName = macroName;
    }

    public String getMacroDesc() {
        return macroDesc;
    }

    public void setMacroDesc(String macroDesc) {
        this.macroDesc = macroDesc;
    }

    public int getMacroType() {
        return macroType;
    }

    public void setMacroType(int macroType) {
        this.macroType = macroType;
    }

    public String getMacroExpression() {
        return macroExpression;
    }

    public void setMacroExpression(String macroExpression) {
        this.macroExpression = macroExpression;
    }

    public String getMacroPrototype() {
        return macroPrototype;
    }

    public void setMacroPrototype(String macroPrototype) {
        this.macroPrototype = macroPrototype;
    }

    public void setReturnType(OPBCTypes returnType) {
        this.returnType = returnType;
    }

    public List<TMacroArgument> getArgumentList() {
        return argumentList;
    }

    public List<TExprMacro> getRefMacroList() {
        return refMacroList;
    }
}
