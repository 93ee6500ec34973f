// Stand-in for the host platform's Command.
package com.valmeto.edit.configurator;

/** A command that is applied when queued. */
public interface Command<H> {
    H queue();
}
