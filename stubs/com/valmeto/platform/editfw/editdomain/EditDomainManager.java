// Stand-in for the host platform's EditDomainManager.
package com.valmeto.platform.editfw.editdomain;

/** Creates edit contexts and evaluates their commands. */
public interface EditDomainManager {
    ContextHandle createContext();

    void evaluate(ContextHandle ctx) throws FailedCommandException;
}
