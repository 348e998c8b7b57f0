package unnamed

/** The pager indicator's attacher for a ViewPager (the library's ViewPagerAttacher). */
typealias IndicatorViewPagerAttacher = ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
