package action;

import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibUserResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioUser;

import brivolio.action.BrivoLioDeviceFlow;

/**
 * Answer to opcode 160 for register (optType 0x01) or visit (0x02). Answers arrive on opcode 161
 * with the request flag echoed in byte 2 and the result in byte 4; a registration also returns the
 * new index in byte 3.
 */
public final class UserRegisterAction implements WriteRequestDoneAction {
    public final BrivoLioDeviceFlow owner;
    public final int optType;
    public final BrivoLioUser user;

    public UserRegisterAction(BrivoLioDeviceFlow brivoLioDeviceFlow, int optType) {
        this.owner = brivoLioDeviceFlow;
        this.optType = optType;
        this.user = brivoLioDeviceFlow.user;
    }

    @Override
    public void runOnReceiveData(int[] originData, SingleTask task) {
        final boolean isRegister = optType == 0x01;
        final boolean result = originData[4] == 0x01;
        if (isRegister) {
            final LibResponse response = result ? LibCommonResponse.SUCCESS : LibUserResponse.REGISTER_USER_FAIL;
            task.acceptResponse(response);
            if (response.isSuccess()) {
                user.setIndex(originData[3]);
                user.setNeedRegister(false);
                // After a successful register or visit, the index mask is written without waiting
                // for an answer.
                owner.sendUserSelection(user);
            }
            BleOperator.postMainHandler(() -> notifyResult(response));
        } else {
            final LibResponse response = result ? LibCommonResponse.SUCCESS : LibUserResponse.VISIT_USER_FAIL;
            task.acceptResponse(response);
            if (response.isSuccess()) {
                owner.sendUserSelection(user);
            }
            BleOperator.postMainHandler(() -> notifyResult(response));
        }
    }

    @Override
    public void runOnError(LibResponse libResponse, SingleTask task) {
        BleOperator.postMainHandler(() -> notifyResult(libResponse));
    }

    private void notifyResult(LibResponse response) {
        if (optType == 0x01) {
            owner.getEventListener().onRegisterUserResult(response, (BrivoLioDevice) owner.mDevice, user);
        } else {
            owner.getEventListener().onVisitUserResult(response, (BrivoLioDevice) owner.mDevice, user);
        }
    }
}
