-- Runs whenever the stored database version changes, so every statement is safe to run again.
-- Title and Description are stored encoded (Global.encrypt).
create table if not exists data (
    ID integer primary key,
    Number integer not null default 0,
    Ord integer not null default 0,
    PartID integer not null default 0,
    Title text not null default '',
    Description text not null default '',
    IsImage integer not null default 0
);
create table if not exists fav (ID integer primary key);
create table if not exists view (ID integer primary key);
