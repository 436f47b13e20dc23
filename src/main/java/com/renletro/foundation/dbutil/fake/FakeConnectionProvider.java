/*
 * Returns a new FakeConnection on every call, so no two callers share one connection instance.
 */
package com.renletro.foundation.dbutil.fake;

import com.renletro.foundation.dbutil.ConnectionProvider;

import java.sql.Connection;

/**
 * 提供假连接的ConnectionProvider，用于无数据库运行（connecttype=provider，provider_class=本类）。
 */
public final class FakeConnectionProvider implements ConnectionProvider {

    @Override
    public final Connection getConnection() {
        return new FakeConnection();
    }
}
