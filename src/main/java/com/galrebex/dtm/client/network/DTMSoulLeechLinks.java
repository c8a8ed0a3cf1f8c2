/*
 * Keeps one link per caster for the level it was recorded in. update inserts or refreshes a link
 * whose expiry is 30 ticks past the level's getGameTime(). visible prunes expired links before
 * returning the live map view. Either call first clears the cache when the level differs.
 */
package com.galrebex.dtm.client.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * 소울 리치 시전자-대상 링크를 보관하는 클라이언트 캐시입니다.
 *
 * <p>링크는 시전자 UUID 기준으로 저장되며, {@link #visible} 로 아직 만료되지 않은 링크만 얻습니다.
 * 서버가 갱신을 멈추면 {@link #EXPIRY_TICKS} 틱 안에 자연히 사라집니다.
 */
public final class DTMSoulLeechLinks {
    /**
     * At the cap, adding a new caster evicts the earliest-inserted one; refreshing an existing
     * caster keeps its position.
     */
    private static final int MAX_LINKS = 512;
    private static final long EXPIRY_TICKS = 30L;
    private static final Map<UUID, Link> LINKS = new LinkedHashMap<>();
    private static ClientLevel currentLevel;

    public record Link(UUID caster, UUID target, long expires) {
    }

    private DTMSoulLeechLinks() {
    }

    public static void update(UUID caster, UUID target) {
        ClientLevel level = Minecraft.getInstance().level;
        resetLevel(level);
        if (level == null) {
            return;
        }
        // A null target removes that caster's link instead of storing one.
        if (target == null) {
            LINKS.remove(caster);
            return;
        }
        if (!LINKS.containsKey(caster) && LINKS.size() >= MAX_LINKS) {
            LINKS.remove(LINKS.keySet().iterator().next());
        }
        // Example: with getGameTime() at 1000 the link expires at 1030, and visible prunes it from 1030
        // onward unless update refreshes it first.
        LINKS.put(caster, new Link(caster, target, level.getGameTime() + EXPIRY_TICKS));
    }

    public static Iterable<Link> visible(ClientLevel level) {
        resetLevel(level);
        if (level == null) {
            return List.of();
        }
        LINKS.values().removeIf(link -> level.getGameTime() >= link.expires());
        // Returns the live values view rather than a copy, so later updates and pruning show
        // through it.
        return LINKS.values();
    }

    private static void resetLevel(ClientLevel level) {
        if (currentLevel != level) {
            LINKS.clear();
            currentLevel = level;
        }
    }
}
