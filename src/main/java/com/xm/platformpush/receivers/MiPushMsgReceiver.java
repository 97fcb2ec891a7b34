/*
 * Relays Xiaomi push callbacks to the rest of the app as broadcasts limited to this app's package.
 * Non-blank pass-through content goes out under "_action_push_message" with push type 7. Results
 * of the "register" and "set-alias" commands go out under "_action_xiaomi_command": a success
 * carries the first command argument, and a failure carries only the "mipush_cmd_error" command.
 * Notification arrival and click callbacks do nothing, and no broadcast is sent when the context
 * is null.
 */
package com.xm.platformpush.receivers;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import log.AppLog;

import kotlin.text.StringsKt;

public final class MiPushMsgReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {}

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {}

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // The whole message is logged, or the text "null" when the message itself is null.
        AppLog.i("miPushReciver", "ReceivePassThroughMsg:\r\n " + (Object) (miPushMessage != null ? miPushMessage
                .toString() : null));
        // Null or whitespace-only content ends the callback without a broadcast.
        if (miPushMessage != null && miPushMessage.getContent() != null
                && !StringsKt.isBlank(miPushMessage.getContent())) {
            Intent intent = new Intent();
            intent.setAction("_action_push_message");
            intent.putExtra("_extra_push_data", miPushMessage.getContent());
            intent.putExtra("_extra_push_type", 7);
            if (context != null) {
                // Setting the package keeps the broadcast inside this app, so only its own
                // receivers get the payload.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        if (miPushCommandMessage != null) {
            // With no arguments the first argument stays the empty string, so a success broadcast
            // then carries "".
            String firstArgument = "";
            int argCount = 0;
            if (miPushCommandMessage.getCommandArguments() != null) {
                argCount = miPushCommandMessage.getCommandArguments().size();
            }
            if (argCount > 0) {
                firstArgument = miPushCommandMessage.getCommandArguments().get(0);
            }
            if ("register".equals(miPushCommandMessage.getCommand())) {
                // A result code of 0 is taken as success, and any other code sends the error
                // broadcast.
                if ((int) miPushCommandMessage.getResultCode() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("_action_xiaomi_command");
                    intent.putExtra("_extra_push_type", 7);
                    intent.putExtra("_action_xiaomi_push_comand", "mipush_cmd_reg");
                    intent.putExtra("_extra_xiaomi_regId", firstArgument);
                    if (context != null) {
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                } else {
                    // The error broadcast carries neither the push type nor an argument, and it is
                    // identical for both commands.
                    Intent intent = new Intent();
                    intent.setAction("_action_xiaomi_command");
                    intent.putExtra("_action_xiaomi_push_comand", "mipush_cmd_error");
                    if (context != null) {
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                }
            }
            if ("set-alias".equals(miPushCommandMessage.getCommand())) {
                if ((int) miPushCommandMessage.getResultCode() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("_action_xiaomi_command");
                    intent.putExtra("_extra_push_type", 7);
                    // Here the command value and the extra key are the same string, and the first
                    // argument is stored under that key.
                    intent.putExtra("_action_xiaomi_push_comand", "_extra_xiaomi_setToken");
                    intent.putExtra("_extra_xiaomi_setToken", firstArgument);
                    if (context != null) {
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setAction("_action_xiaomi_command");
                    intent.putExtra("_action_xiaomi_push_comand", "mipush_cmd_error");
                    if (context != null) {
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                }
            }

        }
    }

}
