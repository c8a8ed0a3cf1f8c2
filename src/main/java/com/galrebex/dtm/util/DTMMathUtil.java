/*
 * Static vector helper that normalizes without risk from near-zero vectors.
 */
package com.galrebex.dtm.util;

import net.minecraft.world.phys.Vec3;

public class DTMMathUtil {

    /**
     * 벡터를 정규화(normalize)할 때 길이가 0에 가까워 NaN/Infinity가 발생하는 것을 방지하는 안전한 정규화 함수입니다.
     * 길이가 0에 가까울 경우 기본값인 위쪽 방향 단위 벡터 (0, 1, 0)을 반환합니다.
     * 
     * @param vec 정규화할 입력 벡터
     * @return 길이가 1인 안전한 단위 벡터
     */
    public static Vec3 safeNormalize(Vec3 vec) {
        // The squared length is tested, so the cutoff is a length of about 0.00032.
        if (vec.lengthSqr() < 1.0E-7D) {
            return new Vec3(0.0D, 1.0D, 0.0D);
        }
        return vec.normalize();
    }
}
