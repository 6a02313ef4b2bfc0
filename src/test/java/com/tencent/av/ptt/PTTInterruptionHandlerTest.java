/*
 * Checks that the push-to-talk interruption handler counts nested pauses: only the first pause
 * reaches the engine's native pause and only the resume that balances the last one reaches native
 * resume. The VoiceEngine shadow replaces both native methods with counters, and
 * instrumentedPackages lets Robolectric apply it to this package.
 */
package com.tencent.av.ptt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.av.ptt", shadows = PTTInterruptionHandlerTest.VoiceEngine.class)
public class PTTInterruptionHandlerTest {

    /** Stands in for the voice engine's native library, counting what it is told. */
    @Implements(PTTInterruptionHandler.class)
    public static class VoiceEngine {
        /**
         * Static, so the counts are read straight from the shadow class after calls made through
         * the handler instance.
         */
        static int pauses, resumes;

        @Implementation
        protected void nativePTTInterruptPause() {
            pauses++;
        }

        @Implementation
        protected void nativePTTInterruptResume() {
            resumes++;
        }
    }

    @Test
    public void nestedPausesPauseTheEngineOnceAndTheLastResumeResumesIt() {
        PTTInterruptionHandler handler = PTTInterruptionHandler.getInstance();
        handler.PTTinterruptPause();
        handler.PTTinterruptPause();
        handler.PTTinterruptPause();
        // Three nested pauses call the native pause only once.
        assertEquals(1, VoiceEngine.pauses);
        handler.PTTinterruptResume();
        handler.PTTinterruptResume();
        // Two resumes still leave one pause open, so native resume has not been called.
        assertEquals(0, VoiceEngine.resumes);
        handler.PTTinterruptResume();
        assertEquals(1, VoiceEngine.resumes);
        handler.PTTinterruptPause();
        // Once fully resumed, a fresh pause reaches the native pause again.
        assertEquals(2, VoiceEngine.pauses);
    }
}
