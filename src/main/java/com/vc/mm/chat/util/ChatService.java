package com.vc.mm.chat.util;

import android.content.Context;

import com.vc.component.Constants;
import com.vc.mm.chat.ChatReceiveClient;
import com.vc.mm.chat.entity.ChatMsgEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatService {
    private final String TAG = "ChatService";
    private ChatMsgWorldManager worldManager = null;
    public static ChatReceiveClient receiveClient = null;
    public static Thread clientMsg = null;
    public ChatService(Context context){
        receiveClient = new ChatReceiveClient(context);
        clientMsg = new Thread(receiveClient);
        worldManager = new ChatMsgWorldManager(context);
    }
    
    public void startChatServe(){
        // A Thread may be started only once, so the client is started the first time alone; a
        // finished thread would throw if started again.
        if (receiveClient.getSocket() == null || !receiveClient.getSocket().isConnected()) {  
            if (clientMsg.getState() == Thread.State.NEW)
                clientMsg.start();
        }        
    } 
    
    public void closeChatServe(){
        if (receiveClient.getSocket() != null && receiveClient.getSocket().isConnected()) {  
            try {
                receiveClient.getSocket().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Runs on a new thread so the database writes stay off the caller's thread.
     */
    public void insertData() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Copying into a local list first lets insert work on a snapshot; afterwards only the
                // snapshot's messages leave the shared list, so one received meanwhile stays.
                List<ChatMsgEntity> mMsgWorld = new ArrayList<ChatMsgEntity>();
                mMsgWorld.addAll(Constants.ChatConfig.chatworldMsg);
                Constants.ChatConfig.chatMsgDB.addAll(mMsgWorld);
                // Nothing is written unless a message is pending and havaMsg is set; the snapshot
                // leaves the shared list only after a write.
                if (Constants.ChatConfig.chatworldMsg.size() > 0 && Constants.ChatConfig.havaMsg) {
                        worldManager.insert(mMsgWorld);
                    Constants.ChatConfig.chatworldMsg.removeAll(mMsgWorld);
                }
            }
        }).start();   
    }
}
