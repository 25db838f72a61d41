// Stand-in for Brigadier's Suggestions (not the real code): the completions, sorted, each text once.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> suggestions) {
        TreeMap<String, Suggestion> byText = new TreeMap<>();
        for (Suggestion s : suggestions) byText.putIfAbsent(s.getText(), s);
        this.list = new ArrayList<>(byText.values());
    }

    public List<Suggestion> getList() {
        return list;
    }
}
