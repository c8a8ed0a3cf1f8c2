/* Stand-in for the host (Minecraft): runs a mob's goals by priority; a goal runs while it can, and a lower number wins a shared flag. */
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority; final Goal goal; boolean running;
        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(e -> { if (e.goal == goal && e.running) e.goal.stop(); return e.goal == goal; });
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goals.removeIf(e -> { boolean hit = filter.test(e.goal); if (hit && e.running) e.goal.stop(); return hit; });
    }

    public void tick() {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && !e.goal.canContinueToUse()) { e.goal.stop(); e.running = false; }
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (!e.running && !blocked(e) && e.goal.canUse()) { e.goal.start(); e.running = true; }
        }
        for (Entry e : new ArrayList<>(goals)) if (e.running) e.goal.tick();
    }

    /**
     * A running goal with a higher number neither blocks this one nor is stopped, so both run at
     * once with the shared flag; Minecraft stops that goal if it is interruptable and otherwise
     * keeps the new goal out.
     */
    private boolean blocked(Entry entry) {
        for (Entry e : goals) {
            if (e != entry && e.running && e.priority <= entry.priority
                    && e.goal.getFlags().stream().anyMatch(entry.goal.getFlags()::contains)) return true;
        }
        return false;
    }
}
