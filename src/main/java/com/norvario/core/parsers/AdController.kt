package com.norvario.core.parsers

import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.models.AdsFeed

class AdController(mAct: CoordinatorActivity) : FeedController<AdsFeed>(mAct, AdsFeed::class.java)
