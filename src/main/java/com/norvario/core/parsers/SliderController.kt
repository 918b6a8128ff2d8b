package com.norvario.core.parsers

import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.models.SliderFeed

class SliderController(mAct: CoordinatorActivity) : FeedController<SliderFeed>(mAct, SliderFeed::class.java)
