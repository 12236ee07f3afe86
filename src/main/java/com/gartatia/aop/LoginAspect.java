package com.gartatia.aop;

import android.support.v4.app.Fragment;

import com.gartatia.base.AppManager;
import com.gartatia.utils.Apps;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Woven around every @RequireLogin method: without a login the body is skipped and the fragment's
 * activity shows the login prompt.
 */
@Aspect
public class LoginAspect {

    private static final LoginAspect INSTANCE = new LoginAspect();

    /**
     * The woven code asks for the aspect through this.
     */
    public static LoginAspect aspectOf() {
        return INSTANCE;
    }

    @Around(value = "execution(@com.gartatia.aop.RequireLogin * *(..))", argNames = "joinPoint")
    public Object aroundRequireLogin(ProceedingJoinPoint joinPoint) throws Throwable {
        if (!AppManager.get().hasLogin()) {
            Fragment target = (Fragment) joinPoint.getTarget();
            Apps.showUnLoginSnackbar(target.getActivity());
            return null;
        }
        return joinPoint.proceed();
    }
}
