package com.zentevex.zhuan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentevex.zhuan.utils.UtilsMatches.ParamType;

import org.junit.Test;

/** The field rules that sign-up, log-in, password reset and exchange apply before they ask the server. */
public class UtilsMatchesTest {

    @Test
    public void phoneAndPasswordRules() {
        assertTrue(UtilsMatches.isStringLegitimate("13800000000", ParamType.NUMBER));
        assertFalse(UtilsMatches.isStringLegitimate("1380000000a", ParamType.NUMBER));
        assertTrue(UtilsMatches.isStringLegitimate("abc123", ParamType.NUMBER_OR_LETTER));
        assertFalse(UtilsMatches.isStringLegitimate("abc 123", ParamType.NUMBER_OR_LETTER));
        assertFalse(UtilsMatches.isStringLegitimate("密码123", ParamType.NUMBER_OR_LETTER));
        // the checks accept an empty field: the screens test emptiness on their own
        assertTrue(UtilsMatches.isStringLegitimate("", ParamType.NUMBER));
    }

    @Test
    public void alipayNameIsChineseOnly() {
        assertTrue(UtilsMatches.isStringLegitimate("张三", ParamType.CHINESE));
        assertFalse(UtilsMatches.isStringLegitimate("张3", ParamType.CHINESE));
    }
}
