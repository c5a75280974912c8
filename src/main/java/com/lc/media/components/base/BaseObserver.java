/*
 * Events arrive only through update, which the observable calls with each event object. update
 * drops null, tests the object against the event classes one by one and calls the matching
 * callback with the window id and the fields that event exposes. The callbacks hold no state and
 * share only the private log helper, so a subclass may override any subset and the rest go on
 * logging. The two failure events reach two different onPlayFailure overloads. Some callbacks
 * receive values that their default line does not print: the frame, the password pair and the raw
 * buffer.
 */
package com.lc.media.components.base;

import android.util.Log;

import com.lc.media.components.base.bean.BaseFrame;
import com.lc.media.components.base.event.AssistFrameInfoEvent;
import com.lc.media.components.base.event.AutoTrackInfoEvent;
import com.lc.media.components.base.event.DataAnalysisEvent;
import com.lc.media.components.base.event.DevPasRetrievalEvent;
import com.lc.media.components.base.event.DevPasRetrievalStartEvent;
import com.lc.media.components.base.event.FrameLostEvent;
import com.lc.media.components.base.event.IVSInfoEvent;
import com.lc.media.components.base.event.IVSRawInfoEvent;
import com.lc.media.components.base.event.NetStatusEvent;
import com.lc.media.components.base.event.NetworkDisconnectedEvent;
import com.lc.media.components.base.event.PlayFailEvent;
import com.lc.media.components.base.event.PlayFailEventEx;
import com.lc.media.components.base.event.PlayLoadingEvent;
import com.lc.media.components.base.event.PlayStopEvent;
import com.lc.media.components.base.event.PlaySuccessEvent;
import com.lc.media.components.base.event.PrepareSuccessEvent;
import com.lc.media.components.base.event.ProgressStatusEvent;
import com.lc.media.components.base.event.PtzAngleChangedEvent;
import com.lc.media.components.base.event.ReceiveDataEvent;
import com.lc.media.components.base.event.RecordFailEvent;
import com.lc.media.components.base.event.RecordFinishEvent;
import com.lc.media.components.base.event.RecordSuccessEvent;
import com.lc.media.components.base.event.ResolutionChangedEvent;
import com.lc.media.components.base.event.SnapPicFailEvent;
import com.lc.media.components.base.event.SnapPicSuccessEvent;
import com.lc.media.components.base.event.SoundChangedEvent;
import com.lc.media.components.base.event.StreamInfoEvent;
import com.lc.media.components.base.event.StreamLogInfoEvent;
import com.lc.media.components.base.event.StreamSourceSwitch;
import com.lc.media.components.log.LCMediaLogger;
import com.lc.media.components.utils.LCObservable;
import com.lc.media.components.utils.LCObserver;

/**
 * Turns the play events of BasePlayListener into one callback per event, each with the window id
 * the event carries. Every callback only logs, so subclasses override the ones they need. The play
 * events that only some plugins have (pause, finish, time, speed) are dispatched by the subclasses
 * after this update.
 */
public class BaseObserver implements LCObserver {
    /**
     * Tag of every line that log prints, including lines from subclasses that keep a default
     * callback.
     */
    private static final String TAG = "com.lc.media.components.base.BaseObserver";

    /**
     * o is never read, so one observer can serve several observables, and the callbacks tell
     * windows apart only by winId.
     */
    @Override
    public void update(LCObservable o, Object arg) {
        // instanceof is false for null anyway; this return just skips the whole chain of tests.
        if (arg == null) {
            return;
        }
        // The tests run in this order and stop at the first match, so if one event class extended
        // another, only the earlier branch would fire. An argument of any other class ends the
        // method with no callback and no log line.
        if (arg instanceof PlayLoadingEvent) {
            onPlayLoading(((PlayLoadingEvent) arg).getWinId());
        } else if (arg instanceof PrepareSuccessEvent) {
            onPrepareSuccess(((PrepareSuccessEvent) arg).getWinId());
        } else if (arg instanceof PlaySuccessEvent) {
            onPlaySuccess(((PlaySuccessEvent) arg).getWinId());
        } else if (arg instanceof PlayStopEvent) {
            onPlayStop(((PlayStopEvent) arg).getWinId());
        } else if (arg instanceof PlayFailEvent) {
            // PlayFailEvent carries an int code, while PlayFailEventEx carries a String code plus
            // a result type, which is why they go to different onPlayFailure overloads.
            PlayFailEvent event = (PlayFailEvent) arg;
            onPlayFailure(event.getWinId(), event.getCode(), event.getInfo());
        } else if (arg instanceof PlayFailEventEx) {
            PlayFailEventEx event = (PlayFailEventEx) arg;
            onPlayFailure(event.getWinId(), event.getCode(), event.getType(), event.getInfo());
        } else if (arg instanceof NetStatusEvent) {
            NetStatusEvent event = (NetStatusEvent) arg;
            onNetStatus(event.getWinId(), event.getContext(), event.getStatus());
        } else if (arg instanceof AutoTrackInfoEvent) {
            AutoTrackInfoEvent event = (AutoTrackInfoEvent) arg;
            onAutoTrackInfo(event.getWinId(), event.getContext(), event.getEnable());
        } else if (arg instanceof AssistFrameInfoEvent) {
            AssistFrameInfoEvent event = (AssistFrameInfoEvent) arg;
            // A new BaseFrame is built from the event's assist-frame info on every event, even
            // when the callback is the default, which ignores it.
            onAssistFrameInfo(event.getWinId(), new BaseFrame(event.getAssistFrameInfo()));
        } else if (arg instanceof RecordFailEvent) {
            onRecordFail(((RecordFailEvent) arg).getWinId());
        } else if (arg instanceof RecordSuccessEvent) {
            onRecordSuccess(((RecordSuccessEvent) arg).getWinId());
        } else if (arg instanceof RecordFinishEvent) {
            RecordFinishEvent event = (RecordFinishEvent) arg;
            onRecordFinish(event.getWinId(), event.getCoverPath(), event.getDuration());
        } else if (arg instanceof SnapPicFailEvent) {
            onSnapPicFail(((SnapPicFailEvent) arg).getWinId());
        } else if (arg instanceof SnapPicSuccessEvent) {
            SnapPicSuccessEvent event = (SnapPicSuccessEvent) arg;
            onSnapPicSuccess(event.getWinId(), event.getFilePath());
        } else if (arg instanceof NetworkDisconnectedEvent) {
            onNetworkDisconnected(((NetworkDisconnectedEvent) arg).getWinId());
        } else if (arg instanceof ProgressStatusEvent) {
            ProgressStatusEvent event = (ProgressStatusEvent) arg;
            onProgressStatus(event.getWinId(), event.getLogMessage());
        } else if (arg instanceof PtzAngleChangedEvent) {
            PtzAngleChangedEvent event = (PtzAngleChangedEvent) arg;
            onPtzAngleChanged(event.getWinId(), event.getTypeofRotation(), event.getHorizontal(), event.getVertical());
        } else if (arg instanceof ReceiveDataEvent) {
            ReceiveDataEvent event = (ReceiveDataEvent) arg;
            onReceiveData(event.getWinId(), event.getLen());
        } else if (arg instanceof DevPasRetrievalEvent) {
            DevPasRetrievalEvent event = (DevPasRetrievalEvent) arg;
            // The event's password is passed before its user name, matching the parameter order of
            // onDevPasRetrieval.
            onDevPasRetrieval(event.getWinId(), event.getPsw(), event.getUsername());
        } else if (arg instanceof DevPasRetrievalStartEvent) {
            onDevPasRetrievalStart(((DevPasRetrievalStartEvent) arg).getWinId());
        } else if (arg instanceof IVSInfoEvent) {
            IVSInfoEvent event = (IVSInfoEvent) arg;
            onIVSInfo(event.getWinId(), event.getCode());
        } else if (arg instanceof IVSRawInfoEvent) {
            IVSRawInfoEvent event = (IVSRawInfoEvent) arg;
            // All four raw fields go to the callback unchanged; the long values stay long, so
            // nothing is narrowed here.
            onIVSRawInfo(event.getWinId(), event.getPBuf(), event.getLType(), event.getLLen(), event.getLReallen());
        } else if (arg instanceof DataAnalysisEvent) {
            DataAnalysisEvent event = (DataAnalysisEvent) arg;
            onDataAnalysis(event.getWinId(), event.getData());
        } else if (arg instanceof StreamSourceSwitch) {
            onStreamSourceSwitch(((StreamSourceSwitch) arg).getWinId());
        } else if (arg instanceof ResolutionChangedEvent) {
            ResolutionChangedEvent event = (ResolutionChangedEvent) arg;
            // Width and height are passed as the event reports them, with no check that either is
            // positive.
            onResolutionChanged(event.getWinId(), event.getWidth(), event.getHeight());
        } else if (arg instanceof SoundChangedEvent) {
            SoundChangedEvent event = (SoundChangedEvent) arg;
            onSoundChanged(event.getWinId(), event.isAudioOpen());
        } else if (arg instanceof StreamInfoEvent) {
            StreamInfoEvent event = (StreamInfoEvent) arg;
            onStreamInfo(event.getWinId(), event.getCode(), event.getInfo());
        } else if (arg instanceof StreamLogInfoEvent) {
            StreamLogInfoEvent event = (StreamLogInfoEvent) arg;
            onStreamLogInfo(event.getWinId(), event.getLogMessage());
        } else if (arg instanceof FrameLostEvent) {
            onFrameLost(((FrameLostEvent) arg).getWinId());
        }
    }

    /**
     * Private and static, so subclass overrides cannot call it. The level is read on each call, so
     * a change to LCMediaLogger's level takes effect from the next event.
     */
    private static void log(String content) {
        // Same rule as LCMediaLogger at level 4: printed only while the log level reaches 4.
        if (LCMediaLogger.INSTANCE.getLogLevel() >= 4) {
            Log.d(TAG, content);
        }
    }

    /**
     * Each default body builds its message string before calling log, so the concatenation is paid
     * even when the level check then drops the line.
     */
    public void onPlayLoading(int winId) {
        log("onPlayLoading winId:" + winId);
    }

    public void onPrepareSuccess(int winId) {
        log("onPrepareSuccess winId:" + winId);
    }

    public void onPlaySuccess(int winId) {
        log("onPlaySuccess winId:" + winId);
    }

    public void onPlayStop(int winId) {
        log("onPlayStop winId:" + winId);
    }

    /**
     * @param code media error code (see ErrorCodeMap), or a plugin code such as 100003-100005
     */
    public void onPlayFailure(int winId, int code, String info) {
        log("onPlayFailure winId:" + winId + " code:" + code + " info:" + info);
    }

    /**
     * @param code the player's own code, as it reported it
     * @param type the player's result type
     */
    public void onPlayFailure(int winId, String code, int type, String info) {
        log("onPlayFailure winId:" + winId + " code:" + code + " type:" + type + " info:" + info);
    }

    public void onNetStatus(int winId, String context, int status) {
        log("onNetStatus winId:" + winId + " context:" + context + " status:" + status);
    }

    public void onAutoTrackInfo(int winId, String context, boolean enable) {
        log("onAutoTrackInfo winId:" + winId + " context:" + context + " enable:" + enable);
    }

    /**
     * Only the window id is logged; frameInfo is accepted and ignored.
     */
    public void onAssistFrameInfo(int winId, BaseFrame frameInfo) {
        log("onAssistFrameInfo winId:" + winId);
    }

    public void onRecordFail(int winId) {
        log("onRecordFail winId:" + winId);
    }

    public void onRecordSuccess(int winId) {
        log("onRecordSuccess winId:" + winId);
    }

    /**
     * coverPath and duration are logged exactly as the event gave them; no unit conversion happens
     * here.
     */
    public void onRecordFinish(int winId, String coverPath, int duration) {
        log("onRecordFinish winId:" + winId + " coverPath:" + coverPath + " duration:" + duration);
    }

    public void onSnapPicFail(int winId) {
        log("onSnapPicFail winId:" + winId);
    }

    public void onSnapPicSuccess(int winId, String filePath) {
        log("onSnapPicSuccess winId:" + winId + " filePath:" + filePath);
    }

    public void onNetworkDisconnected(int winId) {
        log("onNetworkDisconnected winId:" + winId);
    }

    public void onProgressStatus(int winId, String logMessage) {
        log("onProgressStatus winId:" + winId + " logMessage:" + logMessage);
    }

    /**
     * Both angles are logged as unrounded doubles, after the rotation type.
     */
    public void onPtzAngleChanged(int winId, int typeofRotation, double horizontalAngle, double verticalAngle) {
        log("onPtzAngleChanged winId:" + winId + " typeofRotation:" + typeofRotation
                + " horizontalAngle:" + horizontalAngle + " verticalAngle:" + verticalAngle);
    }

    public void onReceiveData(int winId, int len) {
        log("onReceiveData winId:" + winId + " len:" + len);
    }

    /**
     * The default line leaves out both password and username and logs only the window id.
     */
    public void onDevPasRetrieval(int winId, String password, String username) {
        log("onDevPasRetrieval winId:" + winId);
    }

    public void onDevPasRetrievalStart(int winId) {
        log("onDevPasRetrievalStart winId:" + winId);
    }

    /**
     * @param ivsDirection PTZ limit reached: 0 down, 1 up, 2 left, 3 right
     */
    public void onIVSInfo(int winId, int ivsDirection) {
        log("onIVSInfo winId:" + winId + " ivsDirection:" + ivsDirection);
    }

    /**
     * pBuf is left out of the log line; only lType, lLen and lReallen are printed, with the window
     * id.
     */
    public void onIVSRawInfo(int winId, String pBuf, long lType, long lLen, long lReallen) {
        log("onIVSRawInfo winId:" + winId + " lType:" + lType + " lLen:" + lLen + " lReallen:" + lReallen);
    }

    /**
     * data is appended whole, so a long analysis string gives an equally long log line.
     */
    public void onDataAnalysis(int winId, String data) {
        log("onDataAnalysis winId:" + winId + " data:" + data);
    }

    public void onStreamSourceSwitch(int winId) {
        log("onStreamSourceSwitch winId:" + winId);
    }

    public void onResolutionChanged(int winId, int width, int height) {
        log("onResolutionChanged winId:" + winId + " width:" + width + " height:" + height);
    }

    public void onSoundChanged(int winId, boolean isAudioOpen) {
        log("onSoundChanged winId:" + winId + " isAudioOpen:" + isAudioOpen);
    }

    /**
     * Has the same code and info shape as the int onPlayFailure, but only StreamInfoEvent reaches
     * it.
     */
    public void onStreamInfo(int winId, int code, String info) {
        log("onStreamInfo winId:" + winId + " code:" + code + " info:" + info);
    }

    public void onStreamLogInfo(int winId, String logMessage) {
        log("onStreamLogInfo winId:" + winId + " logMessage:" + logMessage);
    }

    /**
     * Reached only from the last test in update; by default a lost frame produces nothing beyond
     * this log line.
     */
    public void onFrameLost(int winId) {
        log("onFrameLost winId:" + winId);
    }
}
