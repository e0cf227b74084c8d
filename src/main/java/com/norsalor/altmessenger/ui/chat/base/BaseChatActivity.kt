package com.norsalor.altmessenger.ui.chat.base

import com.norsalor.altmessenger.ui.base.BaseActivity

/**
 * Base of the chat screens (BotActivity). The layout, session setup and progress handling all come
 * from BaseActivity; subclasses supply getLayoutResId.
 */
abstract class BaseChatActivity : BaseActivity()
