/* Stand-in for Brigadier (part of the host): completions for a command line, each starting at an offset. */
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> texts) {
    public List<String> getList() { return texts; }
}
