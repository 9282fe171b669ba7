/*
 * Runs UpdateRepository.checkForceUpdate to completion and checks what its callback receives.
 * check() sets the TapTapKit context and builds a callback that appends each success result or
 * failure message to answers. It then blocks on the suspend call with runBlocking. The tests read
 * answers right after check, so they rely on the callback having run before runBlocking returns.
 * The service is either UpdateApiService as it stands or a subclass whose checkForceUpdate throws
 * with a chosen message.
 */
package com.taptap.sdk.update.network;

import static org.junit.Assert.assertEquals;

import com.taptap.sdk.kit.internal.TapTapKit;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.update.bean.ForceUpdateResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateRepositoryTest {
    private final List<Object> answers = new ArrayList<>();

    private void check(UpdateApiService service) throws InterruptedException {
        // TapTapSdk.init normally sets this field and is never called in these tests, so it is set
        // here by hand.
        TapTapKit.context = RuntimeEnvironment.getApplication();
        TapTapCallback<ForceUpdateResult> callback = new TapTapCallback<ForceUpdateResult>() {
            @Override
            public void onSuccess(ForceUpdateResult result) {
                answers.add(result);
            }

            // A cancel adds nothing to answers, so it would surface only as a missing entry.
            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(TapTapException exception) {
                answers.add(exception.getMessage());
            }
        };
        // From Java the suspend function takes the coroutine's continuation as its last argument,
        // and runBlocking holds this thread until the call completes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new UpdateRepository(service).checkForceUpdate(callback, continuation));
    }

    private static UpdateApiService failing(String message) {
        return new UpdateApiService() {
            @Override
            public ForceUpdateResult checkForceUpdate(String packageName, long versionCode) {
                throw new IllegalStateException(message);
            }
        };
    }

    @Test
    public void eachLinkCarriesTheSessionUnderItsOwnName() throws Exception {
        check(new UpdateApiService());
        ForceUpdateResult result = (ForceUpdateResult) answers.get(0);
        String query = "?package=org.cocos2dx.javascript";
        String session = result.getSessionId();
        assertEquals("tapsdk://update" + query + "&sess_id=" + session, result.getUpdateUri());
        assertEquals("https://www.taptap.cn/update" + query + "&utm_sid=" + session, result.getUpdateUrl());
        assertEquals("https://www.taptap.cn/download" + query + "&version_code=1&sid=" + session, result.getDownload().getUrl());
    }

    @Test
    public void aFailureGivesItsMessageOrTheFixedText() throws Exception {
        check(failing("no network"));
        check(failing(null));
        // A null message is expected to give the fixed text instead, and each check adds exactly
        // one entry, in call order.
        assertEquals(List.of("no network", "获取强更配置失败"), answers);
    }
}
