package org.velsavan.frame.vendor.hibernate.dialect;

import org.hibernate.dialect.MySQL57InnoDBDialect;

/**
 * MySQL5Dialect-不创建外键约束版
 */
public class MySQL5DialectWithoutFK extends MySQL57InnoDBDialect {
    /**
     * 重写getAddForeignKeyConstraintString
     * 返回空字符串""
     *
     * @param constraintName
     * @param foreignKey
     * @param referencedTable
     * @param primaryKey
     * @param referencesPrimaryKey
     * @return
     */
    @Override
    public String getAddForeignKeyConstraintString(String constraintName,
                                                   String[] foreignKey, String referencedTable,
                                                   String[] primaryKey, boolean referencesPrimaryKey) {
        // No foreign-key clause is emitted during schema generation, so associations stay mapped
        // but the database enforces no referential integrity.
        return "";
    }
}
