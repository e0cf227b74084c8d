/*
 * Joins fifteen repository, preference and network service interfaces into a single type, so one
 * implementation can be passed wherever any of them is needed; it declares no members of its own.
 */
package app.chat.data;

import com.norsalor.altmessenger.api.IFileUploadApiService;
import com.norsalor.altmessenger.api.INetworkApiService;

import app.prefs.AppPrefs;
import app.chat.query.BotMessageRepository;
import app.chat.query.ChatInfoDataSource;
import app.chat.query.ChatMessageDataSource;
import app.chat.query.ContactDataSource;
import app.chat.query.DumpDataSource;
import app.chat.query.FameRepository;
import app.chat.query.FilteredMessageDataSource;
import app.chat.query.GroupDataSource;
import app.chat.query.MessagePollRepository;
import app.chat.query.MessageRepository;
import app.chat.query.MessageUpdateDataSource;
import app.chat.query.ReadStatusDataSource;

/**
 * An implementing class must supply every abstract method of all extended interfaces; identical
 * signatures from several of them merge into one.
 */
public interface ChatDataSource extends AppPrefs, MessageRepository, MessagePollRepository, MessageUpdateDataSource,
        INetworkApiService, IFileUploadApiService, ContactDataSource, ReadStatusDataSource, FameRepository, ChatInfoDataSource,
        FilteredMessageDataSource, BotMessageRepository, ChatMessageDataSource, DumpDataSource, GroupDataSource {
}
