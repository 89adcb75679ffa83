-- Tables and columns that the project's SQL names; the stand-in database runs this file when it first opens.
create table if not exists t_ai_daptracker (fvoucherid bigint, fbilltype varchar(100), fsourcebillid bigint);
create table if not exists t_fah_evt_tracker (fid bigint primary key, fsrc_billtype varchar(100), fsrc_billid bigint,
    fxla_header_id bigint, fgl_header_id bigint, fstatus varchar(10), freverseflag int default 0);
create table if not exists t_fah_ae_headers (fid bigint primary key, fsrceventid bigint, fstatus varchar(10));
create table if not exists t_fah_ae_headers_tmp (fid bigint primary key, fstatus varchar(10));
create table if not exists t_fah_event_header (fid bigint primary key, fstatus varchar(10));
create table if not exists t_fah_voucher_if (fid bigint primary key, fstatus varchar(10));
create table if not exists t_fah_request_task (fid bigint primary key, fTaskNo varchar(100), fTaskType varchar(10),
    fQueryStartDate timestamp, fQueryEndDate timestamp, fRequestBillCnt int, fCreateTime timestamp, fCreatorid bigint,
    fexcuteendtime timestamp, ffailbillcnt int default 0, fstatus varchar(10));
create table if not exists t_fah_request_task_bill (fpkid bigint primary key, fid bigint, fbasedataid varchar(100));
create table if not exists t_fah_task_batch (fid bigint primary key, frequestid bigint, fseqno int, fbilltype varchar(100),
    freccnt int, fstatus varchar(10));
create table if not exists t_fah_task_batch_en (fid bigint, fentryid bigint primary key, fseqno int, fsrcbillid bigint);
create table if not exists t_fah_task_fail_bills (fid bigint primary key, frequestid bigint, fbilltype varchar(100),
    fsrcbillid bigint, fmsg varchar(2000), fmsg_code varchar(20), fsrcbillno varchar(100));
create table if not exists t_fah_task_skip_bills (frequestid bigint, fsrcbillid bigint);
create table if not exists t_fah_evt_disp_scheme (fid bigint primary key, fsourcebill varchar(100), fenable varchar(10));
create table if not exists t_bd_accountbanks_u (fdataid bigint, fuseorgid bigint);
